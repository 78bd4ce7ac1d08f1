/*
 * Sets BaseActivity.resumeFlag to FALSE on every button press, which lets clicks guarded by that
 * flag through again, and for modes outside 0 to 3 also cancels the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import jp.ne.brivario.home.activity.BaseActivity;

/**
 * ダイアログのボタン押下時に resumeFlag を FALSE に戻す。
 * mode 0〜3 以外ではダイアログもキャンセルする。
 */
public final class ResetCallFlagListener implements DialogInterface.OnClickListener {

    public final int mode;

    public ResetCallFlagListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Set before the switch, so every mode clears the flag whichever button was pressed.
        BaseActivity.resumeFlag = Boolean.FALSE;
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            default:
                // cancel also fires the dialog's OnCancelListener, if one is set.
                dialog.cancel();
        }
    }
}
