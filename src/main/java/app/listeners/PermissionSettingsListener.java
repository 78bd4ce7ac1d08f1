package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.FusionActivity;
import jp.ne.brivario.home.activity.MainActivity;

/**
 * 許可拒否ダイアログのボタン押下時の処理。
 * 条件に応じてアプリの詳細設定画面を開くか、ダイアログを閉じる。
 * mode 0 は FusionActivity、それ以外は MainActivity 用。
 */
public final class PermissionSettingsListener implements DialogInterface.OnClickListener {

    public final boolean toSettings;
    public final int mode;
    public final int code;
    public final BaseActivity owner;

    public PermissionSettingsListener(BaseActivity owner, boolean toSettings, int code, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.toSettings = toSettings;
        this.code = code;
    }

    /**
     * Opens this app's details page in system settings when toSettings is true or code matches the
     * owner's value: 12 for FusionActivity, 1 for MainActivity. Otherwise it dismisses the owner's
     * dialog field. Mode 0 needs a FusionActivity owner and other modes a MainActivity owner.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                if (toSettings || code == 12) {
                    Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // Builds a "package:<name>" URI, the form the app details settings screen
                    // accepts.
                    Uri uri = Uri.fromParts(
                            "package", ((FusionActivity) owner).getPackageName(), null);
                    i.setData(uri);
                    (
                            (FusionActivity) owner).startActivity(i);

                } else {
                    ((FusionActivity) owner).dialog.dismiss();
                }
                break;
            }
            default: {
                if (toSettings || code == 1) {
                    Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", ((MainActivity) owner).getPackageName(), null);
                    i.setData(uri);
                    ((MainActivity) owner).startActivity(i);

                } else {
                    ((MainActivity) owner).dialog.dismiss();
                }
            }
        }
    }
}
