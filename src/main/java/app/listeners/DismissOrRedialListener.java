package app.listeners;

import android.content.DialogInterface;

import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.FusionActivity;

/**
 * FusionActivity のダイアログ用クリックリスナ。
 *
 * mode 0: ダイアログを閉じる
 * それ以外: pickMode が 1 なら選択された番号で発信確認ダイアログを出す
 */
public final class DismissOrRedialListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final FusionActivity activity;

    public DismissOrRedialListener(FusionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                // ダイアログを閉じるだけ
                activity.dialog.dismiss();
                break;
            }
            default: {
                // Only a number chosen from the contact picker (pickMode 1) is offered for
                // calling. Any other session does nothing here.
                if (BaseActivity.pickMode == 1) {
                    // Set by ChoiceClickListener in mode 0.
                    String numberStr = FusionActivity.selectedNumber;
                    String whoName = BaseActivity.contactName;
                    FusionActivity.showConfirmDialog(activity, numberStr, whoName);
                }
            }
        }
    }
}
