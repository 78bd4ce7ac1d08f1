/*
 * Hides the soft keyboard when a field on the reassure settings screen loses focus. All three
 * branches run the same steps, so the type given at construction does not change behavior, and
 * gaining focus does nothing.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import jp.ne.brivario.home.activity.ReassureSettingActivity;

// フォーカス移動でキーボードを収納させるためのリスナー：mode指定（0-2）
public final class KeyboardHideFocusListener implements View.OnFocusChangeListener {
    public final int type;
    public final ReassureSettingActivity activity;

    public KeyboardHideFocusListener(ReassureSettingActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (type) {
            case 0 -> {
                if (!hasFocus) {
                    ReassureSettingActivity activity = this.activity;
                    // The view's own window token identifies which window's input to close;
                    // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
                    InputMethodManager manager =
                            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            case 1 -> {
                if (!hasFocus) {
                    ReassureSettingActivity activity = this.activity;
                    InputMethodManager manager =
                            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            default -> {
                // Any type other than 0 or 1 also lands here, with the same effect.
                if (!hasFocus) {
                    ReassureSettingActivity activity = this.activity;
                    InputMethodManager manager =
                            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }
}
