/*
 * Button handler for MainActivity dialogs, chosen by mode. Mode 0 acts on the item stored by
 * ChoiceClickListener according to BaseActivity.pickMode. Mode 1 saves the installed version code
 * in default shared preferences, and any other mode dismisses activity.dialog. The listener keeps
 * no state of its own: it uses statics on the activities and the package manager at click time.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.MainActivity;

/**
 * MainActivity の各ダイアログのボタン動作を集約した OnClickListener。
 * mode で切り替える。
 */
public final class ConfirmActionListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final int mode;

    public ConfirmActionListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            // Acts on pickMode: 0 registers the selected item and 1 offers to call it. Any
            // other value does nothing.
            case 0: {
                // pickMode is the static that DialpadClickListener sets to 1 before a contact pick
                // and to 2 before opening contacts for viewing.
                int value = BaseActivity.pickMode;
                switch (value) {
                    case 0:
                        // confirmRegister gets the selectedItem stored by ChoiceClickListener in
                        // its non-zero mode.
                        activity.confirmRegister(MainActivity.selectedItem);
                        break;
                    case 1:
                        // 選択された番号で発信確認ダイアログを表示する
                        String number = MainActivity.selectedItem;
                        String whoName = BaseActivity.contactName;
                        // Case 1 has no break, but it is the last label, so control still leaves
                        // the inner switch here.
                        MainActivity.showConfirmDialog(activity, number, whoName);
                }
                break;
            }
            case 1: {
                // 現在のアプリのバージョンコードを保存する
                Context context = activity.getApplicationContext();
                PackageManager pm = context.getPackageManager();
                // Starts at 0 so that if the own package cannot be found, 0 is still written under
                // "version_code".
                int versionCode = 0;
                try {
                    // Flags 0 asks for no extra package details; only the integer versionCode is
                    // used.
                    versionCode = pm.getPackageInfo(
                            context.getPackageName(), 0).versionCode;
                } catch(PackageManager.NameNotFoundException e){
                    e.printStackTrace();
                }
                // commit writes synchronously on the calling thread, and its boolean result is
                // ignored.
                PreferenceManager.getDefaultSharedPreferences(context).
                        edit().
                        putInt("version_code", versionCode).
                        commit();
                break;
            }
            default: {
                // ダイアログを閉じる
                activity.dialog.dismiss();
            }
        }
    }
}
