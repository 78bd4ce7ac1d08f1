/*
 * For modes other than 0 to 2, sets the static BaseActivity.resumeFlag back to FALSE, which lets
 * tile and speed-dial clicks guarded by that flag through again. Mode 4 also calls cancel on the
 * dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import jp.ne.brivario.home.activity.BaseActivity;

/**
 * ダイアログのキャンセル時の処理。
 * mode 0〜2 は何もしない。それ以外は resumeFlag を FALSE に戻し、
 * mode 4 ではダイアログもキャンセルする。
 */
public final class ResetCallFlagCancelListener implements DialogInterface.OnCancelListener {

    public final int mode;

    public ResetCallFlagCancelListener(int mode) {
        this.mode = mode;
    }

    private void onDialogShown(DialogInterface dialog) {
    }

    private void onDialogHidden(DialogInterface dialog) {
    }

    private void onDialogClosed(DialogInterface dialog) {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
                break;
            case 3:
                // Mode 3 is the one DialpadClickListener and SpeedDialClickListener register.
                BaseActivity.resumeFlag = Boolean.FALSE;
                break;
            case 4:
                BaseActivity.resumeFlag = Boolean.FALSE;
                dialog.cancel();
                break;
            default:
                // Negative modes and modes above 4 behave like mode 3.
                BaseActivity.resumeFlag = Boolean.FALSE;
        }
    }
}
