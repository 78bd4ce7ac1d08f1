/*
 * Runs a phone dial pad. onCreate sets the background (a saved image path or a resource), maps the
 * key views to dial characters and DTMF tones, and attaches click listeners. If the phone is not
 * idle it hands off to the system dialer and finishes. Otherwise it acts on a launch intent that
 * carries a missed-call extra or a tel number, then requests phone and contacts permissions under
 * request code 12. The typed number lives in the static dialedNumber, which onResume and onStop
 * redraw along with the delete key's visibility. Permission results feed showPermissionDialog or,
 * for request code 5, a contact picker whose numbers come back through onContactsPicked.
 */
package jp.ne.brivario.home.activity;

import jp.ne.brivario.home.R;

import app.listeners.DismissOrRedialListener;
import app.listeners.ChoiceClickListener;
import app.listeners.CallConfirmListener;
import app.listeners.DialpadClickListener;
import app.listeners.PermissionSettingsListener;
import app.listeners.PlusLongClickListener;
import app.listeners.ResetCallFlagListener;
import app.listeners.ResetCallFlagCancelListener;
import app.listeners.TileClickListener;
import app.util.AppHelper;

import dialogs.DialogHelper;

import fusion.FusionTarget;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.ne.brivario.home.HomeApplication;

public class FusionActivity extends BaseActivity implements FusionTarget {
    public ToneGenerator toneGenerator;
    /**
     * Maps each dial character "0" to "9", "#" and "*" to a ToneGenerator tone id. It is static
     * and rebuilt in every onCreate.
     */
    public static HashMap<String, Integer> toneMap;
    /**
     * Static text of the number typed so far. onCreate resets it to "" and handleIntent may fill
     * it; updateVisibility needs it non-null.
     */
    public static String dialedNumber;
    /**
     * Starts as the first number of a multi-number contact, so it matches row 0, the row initially
     * checked in the choice list.
     */
    public static String selectedNumber = "";
    /**
     * The index equals the digit, and these values coincide with ToneGenerator's TONE_DTMF_0 to
     * TONE_DTMF_9 constants.
     */
    public static final Integer[] digitValues = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Read from the system DTMF_TONE_WHEN_DIALING setting in onResume; stays 0 when the setting is
     * missing.
     */
    public int dtmfTone;

    // 発信確認ダイアログを表示する
    public static void showConfirmDialog(Context context, String number, String name) {
        // params[2] becomes the dialog message and the whole array goes to CallConfirmListener, so
        // callConfirmation must return at least three elements.
        String[] params = AppHelper.callConfirmation(context, number, name);
        AlertDialog.Builder builder = DialogHelper.createDialog(context, params[2], "キャンセル");
        builder.setPositiveButton("発信", new CallConfirmListener(1, context, params));
        // Dismissing the dialog by cancelling rather than with a button is routed to
        // ResetCallFlagCancelListener.
        builder.setOnCancelListener(new ResetCallFlagCancelListener(0));
        DialogHelper.showDialog(context, builder);
    }

    @Override
    public final void onContactsPicked(String[] numbers) {
        // No numbers gives a notice naming the contact. One number is confirmed only when
        // pickMode is 1. Several numbers open a choice list.
        if (numbers.length > 0) {
            if (numbers.length == 1) {
                // pickMode is set to 1 just before the contact picker starts in
                // onRequestPermissionsResult. A single number reached here in any other mode gets
                // no dialog.
                if (pickMode == 1) {
                    showConfirmDialog(this, numbers[0], contactName);
                }
            } else {
                selectedNumber = numbers[0];
                AlertDialog.Builder builder = DialogHelper.createChoiceDialog(this, R.string.dial_choose_number);
                builder.setSingleChoiceItems(numbers, 0, new ChoiceClickListener(numbers, 0));
                builder.setPositiveButton(getString(R.string.dial_choose_number_button), new DismissOrRedialListener(this, 1));
                DialogHelper.showDialog(this, builder);
            }
        } else {
            // contactName is inserted into dial_no_number, and an empty cancel label is passed so
            // only the OK button is added.
            AlertDialog.Builder builder = DialogHelper.createDialog(this, String.format(getString(R.string.dial_no_number), contactName), "");
            builder.setPositiveButton(getString(R.string.dialog_ok_label), new ResetCallFlagListener(0));
            DialogHelper.showDialog(this, builder);
        }
    }

    public final void handleIntent(Intent intent) {
        Uri data = intent.getData();
        final FrameLayout closeButton = findViewById(R.id.close_button);
        if (data != null) {
            // Drops the first four characters of the data URI. For "tel:0312345678" this gives
            // "0312345678" before removeUnusable filters it.
            String number = data.toString().substring(4, data.toString().length());
            dialedNumber = AppHelper.removeUnusable(getString(R.string.message_emergency), number);
            final TextView numberView = findViewById(R.id.func_number);
            numberView.setText(AppHelper.formatNumber(this, dialedNumber, true));
            // The close button is hidden when the screen was opened with a number and shown
            // otherwise.
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    public final void showNumber(final String number) {
        final TextView numberView = findViewById(R.id.func_number);
        numberView.setText(AppHelper.formatNumber(this, number, true));
    }

    public final void updateVisibility() {
        int visibility;
        if (dialedNumber.isEmpty()) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        findViewById(R.id.func_delete).setVisibility(visibility);
    }

    // 権限に関するダイアログを表示する
    public final void showPermissionDialog(int requestCode, boolean toSettings) {
        // onRequestPermissionsResult calls this once per denied permission. Dismissing the
        // previous dialog first means only the dialog for the last denied one stays visible.
        if (dialog != null) {
            dialog.dismiss();
        }
        String title;
        String message;
        String positiveLabel;
        // The settings variant words its title and message by request code 2, 5 or 12. Any other
        // code formats both with empty strings.
        if (toSettings) {
            String permissionWord = "";
            String permissionName = "";
            if (requestCode == 2) {
                permissionWord = getString(R.string.dial_permission_word);
                permissionName = getString(R.string.dial_permission_name_phone);
            } else if (requestCode == 5) {
                permissionWord = getString(R.string.dial_permission_word);
                permissionName = getString(R.string.dial_permission_name_contacts);
            } else if (requestCode == 12) {
                permissionWord = getString(R.string.dial_permission_word);
                permissionName = getString(R.string.dial_permission_name_all);
            }
            title = getString(R.string.dial_permission_settings_title, new Object[]{permissionWord});
            message = getString(R.string.dial_permission_settings_message, new Object[]{permissionName});
            positiveLabel = getString(R.string.dial_permission_settings_button);
        } else {
            // Code 12 gets the explanation naming app_name. Any other code gets the denied dialog,
            // whose only button uses the cancel label.
            if (requestCode == 12) {
                title = getString(R.string.dial_permission_explanation_title);
                message = getString(R.string.dial_permission_explanation_message, new Object[]{getString(R.string.app_name)});
                positiveLabel = getString(R.string.dial_permission_settings_button);
            } else {
                title = getString(R.string.dial_permission_denied_title);
                message = getString(R.string.dial_permission_denied_message);
                positiveLabel = getString(R.string.dialog_cancel_label);
            }
        }
        // The dialog is themed through a wrapper context rather than the activity's own theme.
        Context context = new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message);
        builder.setPositiveButton(positiveLabel, new PermissionSettingsListener(this, toSettings, requestCode, 0));
        // Only the combined request 12 offers a second, negative button.
        if (requestCode == 12) {
            builder.setNegativeButton(R.string.dialog_cancel_label, new DismissOrRedialListener(this, 0));
        }
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fusion);
        applyWindowInsets(R.id.dial_root);

        AppHelper.lockPortrait(this);
        HashMap backgrounds = AppHelper.backgroundIds(this);
        final View root = findViewById(R.id.dial_root);
        // AppHelper.backgroundIds must map "background" to an Integer. A missing key fails when
        // the value is unboxed.
        int backgroundId = (Integer) backgrounds.get("background");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String backgroundPath = prefs.getString("backgroundImagePath", null);
        if (!TextUtils.isEmpty(backgroundPath)) {
            Drawable background = Drawable.createFromPath(backgroundPath);
            if (background != null) {
                root.setBackground(background);
            } else {
                // 画像を読み込めない場合は保存済みのパスを削除して既定の背景に戻す
                prefs.edit().remove("backgroundImagePath").commit();
                root.setBackgroundResource(backgroundId);
            }
        } else {
            root.setBackgroundResource(backgroundId);
        }
        dialedNumber = "";
        final HashMap<Integer, String> numberHash = new HashMap<>();
        final ArrayList<Integer> views = new ArrayList<>();
        // Looks up view ids by name: key ids "tel0" to "tel9" are mapped to their digit strings,
        // and the text ids "tel_text0" to "tel_text9" are collected to receive the light typeface.
        for (int i = 0; i <= 9; i++) {
            int keyId = AppHelper.getResourceId(this, "tel" + i, "id");
            String digit = Integer.toString(i);
            numberHash.put(keyId, digit);
            int textId = AppHelper.getResourceId(this, "tel_text" + i, "id");
            views.add(textId);
        }
        numberHash.put(R.id.tel_star, "*");
        numberHash.put(R.id.tel_sharp, "#");
        views.add(R.id.tel_text_star);
        views.add(R.id.tel_text_sharp);
        views.add(R.id.func_number);
        for (Integer viewId : views) {
            TextView tv = findViewById(viewId);
            tv.setTypeface(HomeApplication.fontRobotoLight);
        }
        // MAX_VOLUME is 100, so this plays tones at 100 * 7 / 10 = 70.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME * 7 / 10);
        toneMap = new HashMap<>();
        for (Integer i = 0; i <= 9; i++) {
            toneMap.put(i.toString(), digitValues[i]);
        }
        toneMap.put("#", ToneGenerator.TONE_DTMF_P);
        toneMap.put("*", ToneGenerator.TONE_DTMF_S);
        for (Map.Entry<Integer, String> entry : numberHash.entrySet()) {
            final View view = findViewById(entry.getKey());
            view.setClickable(true);
            // Only the "0" key also gets a long-click listener.
            if (entry.getValue().equals("0")) {
                findViewById(entry.getKey()).setOnLongClickListener(new PlusLongClickListener(this));
            }
            // Every key shares the same numberHash, which lets the listener look up the character
            // for whichever view was clicked.
            findViewById(entry.getKey()).setOnClickListener(new TileClickListener(this, numberHash, 0));
        }
        // Each button gets its own integer code, and DialpadClickListener uses that code to pick
        // the action.
        findViewById(R.id.dial_call_button).setOnClickListener(new DialpadClickListener(this, 4));
        findViewById(R.id.dial_pick_button).setOnClickListener(new DialpadClickListener(this, 5));
        findViewById(R.id.dial_contacts_button).setOnClickListener(new DialpadClickListener(this, 0));
        findViewById(R.id.dial_history_button).setOnClickListener(new DialpadClickListener(this, 1));
        findViewById(R.id.func_delete).setOnClickListener(new DialpadClickListener(this, 2));
        findViewById(R.id.close_button).setOnClickListener(new DialpadClickListener(this, 3));
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than idle hands the user to the system dialer, and this screen ends
        // without handling its launch intent or asking for permissions.
        boolean busy = tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        if (busy) {
            AppHelper.startActivity(this, new Intent(Intent.ACTION_DIAL));
            finish();
            return;
        }
        // A recreated activity, which has savedInstanceState, skips this so the launch intent is
        // not acted on twice.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (Intent.ACTION_MAIN.equals(action)) {
                    String launch = intent.getStringExtra("launch");
                    if ("missed_call".equals(launch)) {
                        final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Clears notification id 1 before opening the call log.
                        nm.cancel(1);
                        final Uri callLogs = Uri.parse("content://call_log/calls");
                        AppHelper.startActivity(this, new Intent(Intent.ACTION_VIEW, callLogs));
                    }
                } else if (Intent.ACTION_VIEW.equals(action) ||
                        Intent.ACTION_DIAL.equals(action)) {
                    handleIntent(intent);
                }
            }
        }

        // Runs on every creation that gets past the busy check; results arrive in
        // onRequestPermissionsResult with code 12.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS}, 12);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (toneGenerator != null) {
            toneGenerator.release();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            String launch = intent.getStringExtra("launch");
            if ("missed_call".equals(launch)) {
                final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(1);
                final Uri callLogs = Uri.parse("content://call_log/calls");
                AppHelper.startActivity(this, new Intent(Intent.ACTION_VIEW, callLogs));
            }
        } else if (Intent.ACTION_DIAL.equals(intent.getAction()) ||
                Intent.ACTION_VIEW.equals(intent.getAction())) {
            handleIntent(intent);
        }
    }

    // 拒否された権限があれば説明ダイアログを表示し、連絡先の権限が許可されていれば連絡先の選択を開く
    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // permissions and grantResults are walked in parallel, so index i refers to the same
        // permission in both arrays.
        for (int i = 0; i < grantResults.length; i++) {
            boolean shouldShow;
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                String permission = permissions[i];
                // When AppHelper.isNotificationPermissionRuntime() is false, a denied
                // POST_NOTIFICATIONS is treated as having no rationale, which leads to the
                // settings-style dialog.
                if (AppHelper.isNotificationPermissionRuntime() || !TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
                    shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                } else {
                    shouldShow = false;
                }
                if (shouldShow) {
                    showPermissionDialog(requestCode, false);
                } else {
                    showPermissionDialog(requestCode, true);
                }
            } else {
                // The contact picker can open only when the last result is granted, READ_CONTACTS
                // is held and the request code is 5. The code-12 request from onCreate never opens
                // it.
                if (i == grantResults.length - 1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        if (requestCode == 5) {
                            final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            // Setting pickMode to 1 lets onContactsPicked show the
                            // confirmation for a single picked number.
                            BaseActivity.pickMode = 1;
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reset before reading, so a SettingNotFoundException leaves 0.
        dtmfTone = 0;
        try {
            dtmfTone = Settings.System.getInt(getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // dialedNumber is static and may have changed while the screen was away, so the display
        // and the delete key are refreshed on every resume.
        showNumber(dialedNumber);
        updateVisibility();
    }

    @Override
    public final void onStop() {
        super.onStop();
        showNumber(dialedNumber);
        updateVisibility();
    }
}
