/*
 * Click handler for the speed dial tile at slot index. Both modes ignore the click while
 * BaseActivity.resumeFlag is set, store the slot in BaseActivity.pressedButton and read its
 * "<index>_tel" preference, and then activity.shownLayout chooses the action. Mode 0 requests
 * READ_CONTACTS with code 7 before contact picking and CALL_PHONE with code 8 before calling
 * through MainActivity.showConfirmDialog. The other mode calls or picks in layout 0, and in layout
 * 1 shows a delete confirmation whose positive button is RegisterListener and whose cancel resets
 * resumeFlag.
 */
package app.listeners;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import dialogs.DialogHelper;
import app.util.AppHelper;

import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.MainActivity;

/**
 * 短縮ダイヤルタイルのクリックリスナ。
 * mode で 2 種類の動作を切り替える。
 */
public final class SpeedDialClickListener implements View.OnClickListener {

    /**
     * Slot number used as the preference key prefix; for example 5 reads "5_tel" and "5_name".
     */
    public final int index;
    public final int mode;
    public final MainActivity activity;

    public SpeedDialClickListener(MainActivity activity, int index, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // A true flag, set by the delete dialog below or by TileClickListener when it
                // opens the app list, makes the click do nothing.
                if (!BaseActivity.resumeFlag) {
                    // From here on pressedButton holds this slot, even when the click stops at a
                    // permission request.
                    BaseActivity.pressedButton = this.index;
                    // 短縮ダイヤルに登録されているか確認
                    String tel = activity.prefs.getString(BaseActivity.pressedButton + "_tel", "");

                    // shownLayout 0 calls a registered slot or registers an empty one, and 1
                    // always goes to contact picking. Other values do nothing.
                    switch (activity.shownLayout) {
                        case 0: {
                            // An unregistered slot reads as "", which TextUtils.isEmpty treats as
                            // empty.
                            if (TextUtils.isEmpty(tel)) {
                                // 短縮ダイヤル未登録の場合は連絡先選択へ進む
                                if (ContextCompat.checkSelfPermission(activity,
                                         Manifest.permission.READ_CONTACTS)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // まだ許可が降りていない場合は許可を要求する
                                    ActivityCompat.requestPermissions(activity,
                                             new String[] {Manifest.permission.READ_CONTACTS},
                                             7);
                                    // The contact-picking paths use request code 7 and the call
                                    // path uses 8, which lets the activity's permission result
                                    // tell them apart; pressedButton already names this slot.
                                    return;
                                } else {
                                    // pickContact runs with pressedButton already naming this
                                    // slot.
                                    activity.pickContact();
                                }
                            } else {
                                // 登録済みの場合
                                if (ContextCompat.checkSelfPermission(activity,
                                        Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // まだ許可が降りていない場合は許可を要求する
                                    ActivityCompat.requestPermissions(activity,
                                             new String[] {Manifest.permission.CALL_PHONE},
                                             8);
                                    return;
                                }
                                // 登録された番号に発信する
                                String name = activity.prefs.getString(BaseActivity.pressedButton + "_name", "");
                                // The name is read only on this path, after the permission check;
                                // a missing name gives "" to the dialog.
                                MainActivity.showConfirmDialog(activity, tel, name);
                            }
                            break;
                        }
                        case 1:
                            // 連絡先選択へ進む
                            if (ContextCompat.checkSelfPermission(activity,
                                    Manifest.permission.READ_CONTACTS)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // No return follows, but the break comes right after, so the click
                                // ends the same way as in case 0.
                                ActivityCompat.requestPermissions(activity,
                                        new String[] {Manifest.permission.READ_CONTACTS},
                                        7);
                            } else {
                                activity.pickContact();
                            }
                            break;
                        default: {
                            // nop
                        }
                    }
                }
                break;
            }
            // Unlike mode 0, this mode checks no permissions. Here shownLayout 1 offers deletion
            // instead of contact picking.
            default: {
                if (!BaseActivity.resumeFlag) {
                    // Set before shownLayout is checked, so a layout with no action still leaves
                    // pressedButton on this slot.
                    BaseActivity.pressedButton = this.index;
                    // 短縮ダイヤルに登録されているか確認
                    String number = activity.prefs.getString(BaseActivity.pressedButton + "_tel", "");
                    String whoName = activity.prefs.getString(BaseActivity.pressedButton + "_name", "");

                    switch (activity.shownLayout) {
                        case 0:
                            if (TextUtils.isEmpty(number)) {
                                activity.pickContact();
                            } else {
                                MainActivity.showConfirmDialog(activity, number, whoName);
                            }
                            break;
                        case 1: {
                            // An empty slot leaves resumeFlag false, so later taps still respond.
                            if (TextUtils.isEmpty(number)) {
                                // 短縮ダイヤル未登録の場合は何もしない
                            } else {
                                // Set before the dialog is shown, so further taps are ignored
                                // until the dialog is answered or cancelled.
                                BaseActivity.resumeFlag = Boolean.TRUE;
                                // 登録済みの場合は削除確認ダイアログを出す
                                // The number is only transformed for display; the stored
                                // preference is not changed.
                                CharSequence tel = AppHelper.formatNumber(activity,
                                        AppHelper.removeUnusable(activity.getString(R.string.message_emergency), number), false);
                                // whoName fills the first format argument of msg_delete_msg_tail
                                // and the formatted number the second.
                                Object[] args = new Object[] {
                                        whoName, tel
                                };
                                String message =
                                        String.format(activity.getString(R.string.msg_delete_msg_tail), args);
                                // Captured now so the delete acts on this slot even if pressedButton
                                // changes before the button is pressed.
                                final Integer now = BaseActivity.pressedButton;
                                AlertDialog.Builder dialog =
                                        DialogHelper.createDialog(activity, message, "\u30ad\u30e3\u30f3\u30bb\u30eb");
                                // This gets the slot captured in now; the delete button does not
                                // use ResetCallFlagListener, so clearing resumeFlag after a delete
                                // rests with RegisterListener.
                                dialog.setPositiveButton("\u524a\u9664",
                                        new RegisterListener(activity, now, 1));
                                // Mode 3 sets resumeFlag back to FALSE when the dialog is
                                // cancelled, for example by the back key.
                                dialog.setOnCancelListener(new ResetCallFlagCancelListener(3));
                                DialogHelper.showDialog(activity, dialog);
                            }
                            break;
                        }
                        default:
                    }
                }
                break;
            }
        }
    }
}
