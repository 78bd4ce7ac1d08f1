/*
 * Click handler shared by the dial pad buttons, with action choosing the button. Action 0 opens
 * contacts for viewing, 1 the call log, 2 deletes the last digit, 3 finishes the screen, 4 dials,
 * and any other value picks a contact. State passes through statics: dialedNumber holds the typed
 * digits, and pickMode tells later code whether a contact visit was a view (2) or a pick (1).
 * Dialing checks, in order, number validity, call state, an emergency-number guard on one device
 * model and CALL_PHONE permission, then shows a confirmation dialog whose positive button is
 * CallConfirmListener.
 */
package app.listeners;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import dialogs.DialogHelper;
import fragments.MessageDialogFragment;
import app.util.AppHelper;

import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.FusionActivity;

/**
 * ダイヤル画面のボタン群に共通のクリックリスナ。
 * action 値でどのボタンかを切り替える。
 */
public final class DialpadClickListener implements View.OnClickListener {

    public final FusionActivity activity;
    public final int action;

    public DialpadClickListener(FusionActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        // dialedNumber is static on FusionActivity, so a.dialedNumber and
        // FusionActivity.dialedNumber below are the same field.
        FusionActivity a = activity;
        switch (action) {
            case 0: {
                // 連絡先を開く
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        ContactsContract.Contacts.CONTENT_URI);
                // Set before starting so later code sees a viewing session; startActivity is used
                // instead of startActivityForResult, so no result comes back.
                BaseActivity.pickMode = 2;
                a.startActivity(intent);
                break;
            }
            case 2: {
                // 一文字削除
                if (a.dialedNumber.length() > 0) {
                    // Example: "0312" becomes "031"; the length check keeps an empty string from
                    // reaching substring(0, -1).
                    a.dialedNumber = a.dialedNumber.substring(0, a.dialedNumber.length() - 1);
                    ((TextView) a.findViewById(R.id.func_number)).setText(
                            AppHelper.formatNumber(a, a.dialedNumber, true));
                    // Each change to dialedNumber is followed by updateVisibility, as in
                    // PlusLongClickListener and TileClickListener.
                    a.updateVisibility();
                }
                break;
            }
            case 1: {
                // 通話履歴を開く
                Uri call = Uri.parse("content://call_log/calls");
                AppHelper.startActivity(a, new Intent(Intent.ACTION_VIEW, call));
                break;
            }
            case 3: {
                // 画面を閉じる
                a.finish();
                break;
            }
            // Dialing needs a non-empty number and a non-empty result from
            // AppHelper.removeUnusable. Anything else goes to the error dialog in the else branch.
            case 4: {
                // 発信ボタン
                if (a.dialedNumber.length() > 0 && !TextUtils.isEmpty(AppHelper.removeUnusable(
                        a.getString(R.string.message_emergency), a.dialedNumber))) {
                    TelephonyManager tm
                            = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
                    // Ringing or off-hook both count as busy; then the else branch opens the
                    // system dialer instead of calling.
                    boolean telePhoneCall = tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
                    if (!telePhoneCall) {
                        // arrowsM04 で 110/119/118/911/112 を入力したら確認ダイアログを出す
                        if ("arrowsM04".equals(Build.MODEL)) {
                            // Matched with equals, so only an exact entry triggers the dialog;
                            // "1101" or "+110" passes on to the normal call path.
                            String[] emergencyNumbers = new String[]{"110", "119", "118", "911", "112"};
                            for (int i = 0; i < emergencyNumbers.length; i++) {
                                String tel = emergencyNumbers[i];
                                if (FusionActivity.dialedNumber.equals(tel)) {
                                    // Showing a fragment on a destroyed activity would fail, so
                                    // the click is dropped.
                                    if (a.isDestroyed()) {
                                        //既に終了している場合は処理中止
                                        return;
                                    }
                                    MessageDialogFragment dialog = new MessageDialogFragment(0);
                                    dialog.type = 1;
                                    dialog.titleResId = R.string.dial_emergency_title;
                                    dialog.messageResId = R.string.dial_emergency_message;
                                    dialog.buttonResId = R.string.dialog_ok_label;
                                    dialog.setCancelable(false);
                                    dialog.show(a.getFragmentManager(), "dlg_1");
                                    // A matching number ends the click here, so no call is placed
                                    // after the dialog.
                                    return;
                                }
                            }
                        }
                        // Request code 2 identifies this request; the click ends, and any
                        // continuation rests with the activity's permission result handling.
                        if (ContextCompat.checkSelfPermission(a,
                                Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // まだ許可が降りていない場合は許可を要求する
                            ActivityCompat.requestPermissions(
                                    a,
                                    new String[]{Manifest.permission.CALL_PHONE}, 2);
                            return;
                        }

                        // Element 2 of the returned array is the dialog text, and the whole array
                        // goes to CallConfirmListener, which dials its element 0.
                        String ret[] = AppHelper.callConfirmation(a,
                                a.dialedNumber, "");
                        String whoName = ret[2];

                        // 発信確認ダイアログ表示（発信 / キャンセル）
                        AlertDialog.Builder dlg =
                                DialogHelper.createDialog(a, whoName, "\u30ad\u30e3\u30f3\u30bb\u30eb");
                        // Mode 0 makes CallConfirmListener clear dialedNumber after dialing.
                        dlg.setPositiveButton("\u767a\u4fe1", new CallConfirmListener(0, a, ret));
                        DialogHelper.showDialog(a, dlg);

                    } else {
                          // 通話中の場合はダイヤル画面を開く
                          Intent intent = new Intent("android.intent.action.DIAL");
                          // The intent carries no data, so the typed number is not passed to the
                          // dialer.
                          AppHelper.startActivity(a, intent);
                    }
                } else {
                    //入力された番号が無い、または発信できない番号の場合
                    String msg = a.getString(R.string.message_call_number_error);
                    // Built directly rather than with DialogHelper.createDialog, so it has only
                    // the OK button.
                    AlertDialog.Builder dlg = new AlertDialog.Builder(a);
                    dlg.setView(DialogHelper.createMessageView(a, msg));
                    // Mode 3 of both ResetCallFlagListener and ResetCallFlagCancelListener sets
                    // resumeFlag back to FALSE, whether the user presses OK or cancels.
                    dlg.setPositiveButton("OK", new ResetCallFlagListener(3));
                    dlg.setOnCancelListener(new ResetCallFlagCancelListener(3));
                    DialogHelper.showDialog(a, dlg);
                }
                break;
            }
            default: {
                // 連絡先を選択する
                if (ContextCompat.checkSelfPermission(a,
                        Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // まだ許可が降りていない場合は許可を要求する
                    ActivityCompat.requestPermissions(
                            a,
                            new String[]{Manifest.permission.READ_CONTACTS}, 5);
                    return;
                }

                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                Intent pickIntent = new Intent(Intent.ACTION_PICK, uri);
                BaseActivity.pickMode = 1;
                // Request code 1 identifies the pick result, and pickMode 1 above marks it as
                // a pick.
                a.startActivityForResult(pickIntent, 1);
            }
        }
    }
}
