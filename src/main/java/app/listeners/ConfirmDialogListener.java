/*
 * Handles the positive button of confirmation dialogs, and the type chooses both the action and
 * how the untyped target is cast: 0 reopens the contact confirmation on the reassure settings
 * screen, 1 removes the saved email app choice, and any other value opens the system dialer for a
 * fusion target whose code is 1.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.fusion.FusionHolder;
import app.util.AppHelper;
import fusion.FusionTarget;
import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.FusionActivity;
import jp.ne.brivario.home.activity.ReassureSettingActivity;
import jp.ne.brivario.home.activity.SettingActivity;

// 確認ダイアログのボタンの処理：mode指定（0-2）
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public ConfirmDialogListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0 -> {
                ReassureSettingActivity activity = (ReassureSettingActivity) target;
                activity.showConfirmDialog(activity.selectedAddress, BaseActivity.contactName);
            }
            case 1 -> {
                SettingActivity activity = (SettingActivity) target;
                // commit writes synchronously, so refreshTitle sees the cleared values;
                // SettingClickListener type 1 creates this listener for its delete dialog.
                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putString("emailApplicationTitle", "");
                editor.putString("emailApplicationName", "");
                editor.commit();
                activity.refreshTitle();
                BaseActivity.resumeFlag = false;
            }
            default -> {
                FusionHolder fusionHolder = (FusionHolder) target;
                FusionTarget fusionTarget = fusionHolder.target;
                // With no target, or with any code other than 1, the click does nothing.
                if (fusionTarget != null) {
                    int code = fusionHolder.code;
                    FusionActivity activity = (FusionActivity) fusionTarget;
                    if (code == 1) {
                        AppHelper.openSystemDialer(activity);
                    }
                }
            }
        }
    }
}
