/*
 * Handles two settings-screen buttons: type 0 closes the screen, and any other type asks for
 * confirmation before deleting the saved email app choice.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;

import dialogs.DialogHelper;
import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.SettingActivity;

// 設定画面のボタン処理：
// mode指定（0-1）
public final class SettingClickListener implements View.OnClickListener {
    public final int type;
    public final SettingActivity activity;

    public SettingClickListener(SettingActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingActivity activity = this.activity;
        switch (type) {
            case 0 -> activity.finish();
            default -> {
                // メールアプリ設定の削除確認
                String title = activity.prefs.getString("emailApplicationTitle", "");
                // The stored title fills the placeholder in the delete_email text, or an empty
                // string does when none is saved.
                String str = String.format(activity.getString(R.string.delete_email), title);
                AlertDialog.Builder builder = DialogHelper.createDialog(activity, str, "キャンセル");
                // Confirming runs ConfirmDialogListener type 1, which clears the saved title and
                // name.
                builder.setPositiveButton("削除", new ConfirmDialogListener(activity, 1));
                DialogHelper.showDialog(activity, builder);
            }
        }
    }
}
