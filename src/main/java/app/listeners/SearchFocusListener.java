/*
 * Focus listener with two roles: type 0 hides the soft keyboard when a settings-screen field loses
 * focus, and any other type forwards every focus change to the listener stored in a SearchView's K
 * field.
 */
package app.listeners;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

import jp.ne.brivario.home.activity.SettingActivity;

// フォーカス喪失時にキーボードを収納するか、SearchViewへ通知するリスナー：mode指定（0-1）
public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final int type;
    public final KeyEvent.Callback callback;

    public SearchFocusListener(KeyEvent.Callback callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (type) {
            case 0 -> {
                if (!hasFocus) {
                    // The callback must be a SettingActivity for this type, or the cast fails.
                    SettingActivity activity = (SettingActivity) callback;
                    InputMethodManager manager =
                            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            default -> {
                // SearchView に設定されたリスナーへ転送する
                SearchView searchView = (SearchView) callback;
                // The event is sent again with the SearchView itself as the source in place of v;
                // nothing happens when no listener is stored.
                View.OnFocusChangeListener listener = searchView.K;
                if (listener != null) {
                    listener.onFocusChange(searchView, hasFocus);
                }
            }
        }
    }
}
