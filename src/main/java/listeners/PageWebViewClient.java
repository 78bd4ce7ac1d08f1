/*
 * WebViewClient for WebViewActivity. Links whose path ends in .pdf are handed to PdfReaderActivity
 * instead of loading. After each page finishes, the activity's back and forward buttons are set to
 * match the view's history.
 */
package listeners;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.ne.brivario.home.activity.PdfReaderActivity;
import jp.ne.brivario.home.activity.WebViewActivity;

// ページ読み込みのリスナー：履歴に合わせて戻る・進むボタンを切り替え、PDFのリンクはPDF表示画面へ渡す
public final class PageWebViewClient extends WebViewClient {
    public final WebViewActivity activity;

    public PageWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request form forwards to the string form, so both API levels share one rule.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * Called directly below API 24.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String path = Uri.parse(url).getPath();
        // PDFはWebViewで表示できないのでPDF表示画面で開く
        if (path != null && path.toLowerCase().endsWith(".pdf")) {
            Intent intent = new Intent(activity, PdfReaderActivity.class);
            // PdfReaderActivity must read the URL under exactly this key.
            intent.putExtra(" URL_EXTRA", url);
            activity.startActivity(intent);
            // Returning true stops the WebView from loading the PDF itself. Returning false lets
            // it load any other link as usual.
            return true;
        }
        return false;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after every load, so the buttons always reflect the current history.
        activity.backButton.setEnabled(view.canGoBack());
        activity.forwardButton.setEnabled(view.canGoForward());
    }
}
