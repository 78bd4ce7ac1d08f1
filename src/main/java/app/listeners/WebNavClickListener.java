/*
 * Drives the WebView of WebViewActivity from toolbar buttons: type 0 goes back and type 1 goes
 * forward, each only when the history allows it, type 2 reloads the page, and any other type
 * closes the activity.
 */
package app.listeners;

import android.view.View;

import jp.ne.brivario.home.activity.WebViewActivity;

// WebViewの基本操作（戻る・進む・リロード）と終了処理のクリックリスナー：
// mode指定（0-2,3）
public final class WebNavClickListener implements View.OnClickListener {
    public final int type;
    public final WebViewActivity activity;

    public WebNavClickListener(WebViewActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        WebViewActivity activity = this.activity;
        switch (type) {
            case 0 -> {
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                }
            }
            case 1 -> {
                if (activity.webView.canGoForward()) {
                    activity.webView.goForward();
                }
            }
            case 2 -> {
                activity.webView.reload();
            }
            // Type 3, and any value outside 0 to 2, closes the screen.
            default -> {
                activity.finish();
            }

        }
    }
}
