/*
 * Runs the home screen. onCreate picks one of four layouts from the theme and screen shape, seeds
 * preferences on first boot, starts a clock task that fires once per second, and requests the
 * phone, contacts and, on API 33 and above, notification permissions. Each onResume rebinds the
 * mail, browser and six app tiles from preferences, shows the home or settings layout according to
 * shownLayout, and starts MainInitTask. addEntry fills the static ShortcutCache.cache and uses
 * usedNames to skip duplicates. Contacts picked from the picker reach onContactsPicked, which
 * leads to call, registration or choice dialogs.
 */
package jp.ne.brivario.home.activity;

import app.util.AppHelper;
import app.util.AppUtils;

import app.listeners.AgephoneClickListener;
import app.listeners.ChoiceClickListener;
import app.listeners.ConfirmActionListener;
import app.listeners.HomeActionClickListener;
import app.listeners.IndexClickListener;
import app.listeners.MainInitTask;
import app.listeners.MenuRefreshRunnable;
import app.listeners.NoOpLongClickListener;
import app.listeners.PermissionSettingsListener;
import app.listeners.RegisterListener;
import app.listeners.ResetCallFlagCancelListener;
import app.listeners.ResetCallFlagListener;
import app.listeners.RingerLongClickListener;
import app.listeners.SpeedDialClickListener;
import app.listeners.TileClickListener;

import app.dialog.ListDialogFragment;

import app.database.ShortcutDatabase;

import app.shortcut.ShortcutCache;
import app.shortcut.ShortcutItem;
import app.shortcut.ShortcutLoader;

import dialogs.DialogHelper;

import core.AppSingletons;
import core.ConfirmListener;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.ne.brivario.home.HomeApplication;
import jp.ne.brivario.home.R;
import jp.ne.brivario.home.receiver.BatteryChangedReceiver;

/**
 * Much state is static and so outlives any one instance. onResume replaces usedNames and
 * ShortcutCache.cache only when loadInProgress is false.
 */
public class MainActivity extends BaseActivity {
    /**
     * Set to 1 by onUserLeaveHint. onSetup reads it to decide whether to redraw the home layout,
     * then clears it.
     */
    public static int userLeftHint;
    public final Boolean trueValue = Boolean.TRUE;
    public final Boolean falseValue = Boolean.FALSE;
    /**
     * Holds package names already added by addEntry. It is created in onResume, so isDuplicate
     * needs onResume to have run first.
     */
    public HashSet usedNames;
    /**
     * Registered in onResume and unregistered in onPause, so there is one registration per resumed
     * period.
     */
    public BatteryChangedReceiver batteryReceiver = null;
    public SharedPreferences prefs;
    /**
     * A single-thread executor created in onCreate. It runs MenuRefreshRunnable every 1000 ms and
     * is shut down in onDestroy.
     */
    public ScheduledExecutorService scheduler = null;
    public ShortcutCache appDataHolder;

    /**
     * Holds the looping default-ringer MediaPlayer and the AudioManager. onDestroy stops and
     * releases the player.
     */
    public ConfirmListener soundHolder;
    /**
     * 0 means the home layout and 1 means the settings layout. onResume draws from this value, and
     * onBackPressed and onSetup move it from 1 back to 0.
     */
    public int shownLayout = 0;

    public final Handler handler = new Handler();

    /**
     * When several numbers are offered, this starts as the first one, which matches the
     * preselected index 0 in the choice list.
     */
    public static String selectedItem = "";
    public static List itemList;

    /**
     * Of these flags, this activity only sets needsRefresh and appListLoading to true, in
     * onResume, and only reads loadInProgress.
     */
    public static boolean needsRefresh;
    public static boolean pendingAddList;
    public static boolean appListLoading;
    public static boolean pendingTileList;
    public static boolean loadInProgress;
    public static boolean appListLoaded;

    /**
     * The theme_code preference as read in onCreate. 2 selects the dark layouts, and onNewIntent
     * compares the current preference against it.
     */
    public int themeCode = 0;

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resetting to 0 makes the next onResume show the home layout, not the settings overlay.
        shownLayout = 0;
        // A theme chosen in the settings reaches this running instance here (singleTask).
        if (prefs.getInt("theme_code", 0) != themeCode)
            recreate();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Nulling the field after unregistering stops a second onPause from unregistering the same
        // receiver twice.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each denied entry shows a dialog. The grant branch runs only when the last entry is
        // granted. For example, code 7 with results [granted] calls pickContact if READ_CONTACTS
        // is granted. Results of [denied, granted] show a dialog for index 0 and then still reach
        // the grant branch at index 1.
        for(int index = 0; index < grantResults.length; index++) {
            if(grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                boolean shouldShow = false;
                String permission = permissions[index];
                // For POST_NOTIFICATIONS the rationale check is skipped unless
                // AppHelper.isNotificationPermissionRuntime() holds. shouldShow then stays false and
                // the settings-style dialog is chosen.
                if(AppHelper.isNotificationPermissionRuntime() || !TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission))
                    shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                // A true rationale means the system still allows asking again, so the explanation
                // text is shown. Otherwise the dialog points the user to the settings entry.
                if(shouldShow) {
                    showPermissionDialog(requestCode, false);
                } else {
                    showPermissionDialog(requestCode, true);
                }
            } else if(index == grantResults.length - 1) {
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && requestCode == 7) {
                    pickContact();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * toSettings selects the dialog that names the permission and its settings entry;
     * request codes 1, 7 and 8 fill the names, and other codes leave them empty. Otherwise code 1
     * gets the phone explanation, and every other code gets the contacts explanation with a close
     * label.
     */
    public final void showPermissionDialog(int requestCode, boolean toSettings) {
        String title = null;
        String message = null;
        String positiveLabel = null;

        // Dismissing the previous dialog means that when one result holds several denials, only
        // the dialog for the last one stays on screen.
        if(dialog != null)
            dialog.dismiss();
        if(toSettings) {
            String permissionName = "";
            String settingName = "";
            if(requestCode == 1) {
                permissionName = getString(R.string.text_permission_phone);
                settingName = getString(R.string.text_permission_settings_name_phone);
            } else if(requestCode == 7) {
                permissionName = getString(R.string.text_permission_contacts);
                settingName = getString(R.string.text_permission_settings_name_contacts);
            } else if(requestCode == 8) {
                permissionName = getString(R.string.text_permission_contacts);
                settingName = getString(R.string.text_permission_settings_name_registration);
            }
            title = getString(R.string.text_permission_confirm_dialog_title, permissionName);
            message = getString(R.string.text_permission_confirm_dialog_message, settingName);
            positiveLabel = getString(R.string.text_permission_confirm_dialog_positive_button_label);
        } else if(requestCode == 1) {
            title = getString(R.string.text_permission_explanation_dialog_title);
            message = getString(R.string.text_permission_phone_explanation_dialog_message, getString(R.string.app_name));
            positiveLabel = getString(R.string.text_permission_confirm_dialog_positive_button_label);
        } else {
            title = getString(R.string.text_permission_contacts_explanation_dialog_title);
            message = getString(R.string.text_permission_contacts_explanation_dialog_message);
            positiveLabel = getString(R.string.text_dialog_close_label);
        }

        // The dialog always uses the Material light alert style, whatever theme_code is set.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert));
        builder.setTitle(title).setMessage(message);
        // The listener gets the same toSettings and requestCode that chose the dialog text.
        builder.setPositiveButton(positiveLabel, new PermissionSettingsListener(this, toSettings, requestCode, 1));
        // Only the phone request gets a separate close button. For the contacts explanation the
        // positive button itself carries the close label.
        if(requestCode == 1)
            builder.setNegativeButton(R.string.text_dialog_close_label, new ConfirmActionListener(this, 2));
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // This pairs with the unregister in onPause, so a fresh receiver is registered on every
        // resume.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryChangedReceiver();
        registerReceiver(batteryReceiver, intentFilter);

        // With no stored mail app, tapping opens AppListActivity with mode 2 to choose one.
        // Otherwise the stored app is launched with its stored title.
        String emailAppName = prefs.getString("emailApplicationName", "");
        if (TextUtils.isEmpty(emailAppName)) {
            bindClickAction(this, R.id.imageView_mailButton, AppListActivity.class.getCanonicalName(), 2);
        } else {
            String emailAppTitle = prefs.getString("emailApplicationTitle", "");
            setClickListenerById(R.id.imageView_mailButton, new HomeActionClickListener(this, emailAppName, emailAppTitle, 1));
        }

        String defaultUrl = getResources().getString(R.string.default_home_page);
        String url = prefs.getString("advanced_setting_internet_base_url", "");
        // The default page replaces a URL that fails SettingActivity.isValidUrl or has a trimmed
        // length of at most 1. For example, " a " trims to "a", length 1, so the default is used.
        if (!SettingActivity.isValidUrl(url) || url.trim().length() <= 1)
            url = defaultUrl;
        setClickListenerById(R.id.imageView_networkButton, new HomeActionClickListener(this, "android.intent.action.VIEW", url, 0));

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Six slots are read from the keys "1_appName" to "6_appName" and their titles. A name
        // starting with the shortcut namespace string is a web shortcut looked up in
        // shortcut_table by url. Any other name is treated as a package whose icon comes from
        // AppUtils.
        for (int index = 1; index <= 6; ++index) {
            TextView textView = (TextView) findViewByIdName("application_textView" + index);
            ImageView imageView = (ImageView) findViewByIdName("application_imageView" + index);
            String name = sp.getString(index + "_appName", "");
            String title = sp.getString(index + "_appTitle", "");
            Drawable icon = null;
            if (name.startsWith(getString(R.string.intent_shortcut_name_space))) {
                // A shortcut that is no longer registered is cleared from both the view and
                // preferences. It takes a synchronous commit before the next slot is read.
                if (ShortcutLoader.isRegistered(this, name)) {
                    textView.setText(title);
                    // The database is opened and closed once for each registered shortcut slot, on
                    // the main thread. The permitAll StrictMode policy from onCreate applies here.
                    SQLiteDatabase db = ShortcutDatabase.getInstance(this).getWritableDatabase();
                    Cursor cursor = db.rawQuery("SELECT * FROM shortcut_table WHERE url = ?;", new String[] {name});
                    // A registered shortcut with no row in the table falls back to the generic
                    // webapp drawable.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        icon = ShortcutLoader.readIcon(this, cursor);
                    } else {
                        icon = getResources().getDrawable(R.drawable.webapp);
                    }
                    cursor.close();
                    db.close();
                    imageView.setImageDrawable(icon);
                } else {
                    // The shortcut is gone, so clear this slot
                    SharedPreferences.Editor editor = sp.edit();
                    textView.setText("");
                    imageView.setImageDrawable(null);
                    editor.putString(index + "_appName", "");
                    editor.putString(index + "_appTitle", "");
                    editor.commit();
                }
            } else {
                // A slot is blank only when both name and title are empty. Either one alone is
                // enough to try loading an icon and set the title.
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(title)) {
                    imageView.setImageDrawable(null);
                    textView.setText("");
                } else {
                    icon = AppUtils.getAppIcon(this, name);
                    imageView.setImageDrawable(icon);
                    textView.setText(title);
                }
            }
        }
        // Only the three speed-dial labels are refreshed here, from the keys 1_name to 3_name.
        updateSpeedDialLabels(1, 3);
        // A shownLayout other than 0 or 1 leaves the current layout as it is.
        if (shownLayout == 1) {
            showSettingLayout();
        } else if (shownLayout == 0) {
            showHomeLayout();
        }
        // While loadInProgress is true, the existing cache and usedNames are kept, and the two
        // flags are not set again.
        if (!loadInProgress) {
            ShortcutCache.cache = new ArrayList();
            usedNames = new HashSet();
            needsRefresh = true;
            appListLoading = true;
        }
        // A new MainInitTask runs on every resume. Its activity field is set again after
        // construction.
        MainInitTask mainInitTask = new MainInitTask(this);
        mainInitTask.activity = this;
        mainInitTask.execute();

        // An address counts only when both address_buttonN and address_nameN are set. For example,
        // if only slot 2 has both, the list holds that one name.
        ArrayList addressList = new ArrayList();
        for (int index = 1; index <= 3; ++index) {
            String button = prefs.getString("address_button" + index, "");
            String name = prefs.getString("address_name" + index, "");
            if (!TextUtils.isEmpty(button) && !TextUtils.isEmpty(name)) {
                addressList.add(name);
            }
        }

        // Templates come from safety_body1 to safety_body5, and empty bodies are skipped. A list
        // of zero items dismisses the template dialog below.
        ArrayList templateList = new ArrayList();
        for (int index = 1; index <= 5; ++index) {
            String template = prefs.getString("safety_body" + index, "");
            if (!TextUtils.isEmpty(template)) {
                templateList.add(template);
            }
        }

        List tagList = Arrays.asList("setting_address_tag", "setting_template_tag",
                "check_submit_tag");
        // List dialogs that are still open get fresh data from current preferences. An empty
        // address or template list dismisses its dialog with state loss allowed, because this can
        // run after state was saved. "check_submit_tag" holds the send confirmation, which has no
        // list, so it is left as it is.
        for (String tag : (List<String>) tagList) {
            if (getFragmentManager().findFragmentByTag(tag) instanceof ListDialogFragment) {
                ListDialogFragment listDialogFragment = (ListDialogFragment) getFragmentManager()
                        .findFragmentByTag(tag);
                if (tag.equals("setting_address_tag")) {
                    if (addressList.isEmpty()) {
                        listDialogFragment.dismissAllowingStateLoss();
                    } else {
                        listDialogFragment.items = addressList;
                    }
                } else if (tag.equals("setting_template_tag")) {
                    if (templateList.isEmpty()) {
                        listDialogFragment.dismissAllowingStateLoss();
                    } else {
                        listDialogFragment.items = templateList;
                    }
                }
                // The adapter is rebuilt from items even after a dismiss call. For
                // check_submit_tag the items are left as they were before the rebuild.
                if (listDialogFragment.adapter != null) {
                    listDialogFragment.adapter.clear();
                    if (listDialogFragment.items != null) {
                        for (String item : (ArrayList<String>) listDialogFragment.items) {
                            listDialogFragment.adapter.add(item);
                        }
                    }
                    listDialogFragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Marks that the user left through something like the home key. onSetup uses this to
        // redraw the home layout.
        userLeftHint = 1;
    }

    /**
     * Hides the settings overlay and makes the home buttons clickable again. It then applies the
     * home tile backgrounds and listeners (mode 6) and the dial backgrounds (mode 3).
     */
    public final void showHomeLayout() {
        findViewById(R.id.setting_constraintLayout).setVisibility(View.GONE);
        findViewById(R.id.back_imageView).setClickable(true);
        // Each optional button is checked for null, so a layout that lacks it is skipped and no
        // exception is thrown.
        if (findViewById(R.id.speed_dial_linearLayout) != null) {
            findViewById(R.id.speed_dial_linearLayout).setClickable(true);
        }
        if (findViewById(R.id.imageView_mailButton) != null) {
            findViewById(R.id.imageView_mailButton).setClickable(true);
        }
        if (findViewById(R.id.imageView_networkButton) != null) {
            findViewById(R.id.imageView_networkButton).setClickable(true);
        }
        if (findViewById(R.id.imageView_cameraButton) != null) {
            findViewById(R.id.imageView_cameraButton).setClickable(true);
        }
        if (findViewById(R.id.imageView_addButton) != null) {
            findViewById(R.id.imageView_addButton).setClickable(true);
        }
        setupApplicationButtons(6);
        applyDialBackgrounds(3);
    }

    /**
     * Shows the settings overlay over the home views, then switches the tiles to mode 7, the dials
     * to mode 5, and rebinds the speed-dial clicks.
     */
    public final void showSettingLayout() {
        findViewById(R.id.setting_constraintLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.setting_constraintLayout).setClickable(true);
        setupApplicationButtons(7);
        applyDialBackgrounds(5);
        setupSpeedDialClicks();
    }

    /**
     * The index parameter itself is advanced up to max. An empty name shows the speedDial_text
     * string followed by the index, with the image at 0.4 alpha. For example, an empty 2_name
     * gives that string plus "2".
     */
    public final void updateSpeedDialLabels(int index, int max) {
        for (; index <= max; ++index) {
            String name = prefs.getString(index + "_name", "");
            if (TextUtils.isEmpty(name)) {
                TextView textView = (TextView) findViewByIdName(
                        "speed_dial_text_view" + index);
                textView.setText(getString(R.string.speedDial_text) + index);
                findViewByIdName("speed_dial_image_view" + index)
                        .setAlpha(0.4f);
            } else {
                TextView textView = (TextView) findViewByIdName(
                        "speed_dial_text_view" + index);
                textView.setText(name);
                findViewByIdName("speed_dial_image_view" + index)
                        .setAlpha(1.0f);
            }
        }
    }

    /**
     * Sets only the alpha, 0.5 for an empty slot, and leaves the labels unchanged.
     */
    public final void updateSpeedDialAlpha(Integer start, Integer end) {
        for (int index = start; index <= end; ++index) {
            String name = prefs.getString(index + "_name", "");
            if (TextUtils.isEmpty(name)) {
                findViewByIdName("speed_dial_image_view" + index)
                        .setAlpha(0.5f);
            } else {
                findViewByIdName("speed_dial_image_view" + index)
                        .setAlpha(1.0f);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back from the settings overlay first returns to the home layout. The default-home check
        // below still decides whether the activity finishes.
        if (shownLayout == 1) {
            shownLayout = 0;
            showHomeLayout();
        }
        // The default handler for HOME is resolved. When it belongs to this package, the method
        // returns before super, so back never closes the home screen. With no default, or another
        // package as default, super runs.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(launcherIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // Stay here when this app is the default home screen
        if (resolveInfo != null) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                String packageName = activityInfo.packageName;
                if (getPackageName().equals(packageName))
                    return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the once-per-second clock task started in onCreate.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        if (soundHolder != null) {
            // stop can throw IllegalStateException when the player is in a state that does not
            // allow it. The catch lets release still run.
            if (soundHolder.player != null) {
                try {
                    soundHolder.player.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            if (soundHolder.player != null) {
                soundHolder.player.release();
                soundHolder.audioManager = null;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Height over width, for example 2160/1080 = 2.0. Above 1.99 with density below 1.7, the
        // _75 layouts are chosen.
        float aspectRatio = (float) displayMetrics.heightPixels / (float) displayMetrics.widthPixels;

        Context applicationContext = getApplicationContext();
        // The shared holder keeps the application context rather than the activity, so it does not
        // hold a reference to this screen.
        AppSingletons.context = applicationContext.getApplicationContext();
        // The holder is created once per process. appDataHolder is then read from its value field
        // as a ShortcutCache.
        if (AppSingletons.instance == null) {
            AppSingletons.instance = new AppSingletons(4);
        }
        AppSingletons singletons = AppSingletons.instance;
        appDataHolder = (ShortcutCache) singletons.value;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppHelper.lockPortrait(this);
        themeCode = prefs.getInt("theme_code", 0);

        // There are four layouts. Theme 2 uses the dark pair and any other theme uses the light
        // pair, and within each pair a tall, low-density screen gets the _75 variant. Each sets
        // the matching insets container and the version text.
        if (themeCode != 2) {
            if (aspectRatio > 1.99f && displayMetrics.density < 1.7f) {
                setContentView(R.layout.activity_main_75);
                applyWindowInsets(R.id.options_menu_linearLayout_75);
                ((TextView) findViewById(R.id.textView_version)).setText(getString(R.string.version_title)
                        + "\nVer." + AppHelper.getVersionName(this));
            } else {
                setContentView(R.layout.activity_main);
                applyWindowInsets(R.id.options_menu_linearLayout);
                ((TextView) findViewById(R.id.textView_version)).setText(getString(R.string.version_title) + "\nVer." + AppHelper.getVersionName(this));
            }
        } else if (aspectRatio > 1.99f && displayMetrics.density < 1.7f) {
            setContentView(R.layout.activity_main_dark_75);
            applyWindowInsets(R.id.options_menu_linearLayout_dark_75);
            ((TextView) findViewById(R.id.textView_version)).setText(getString(R.string.version_title)
                    + "\nVer." + AppHelper.getVersionName(this));
        } else {
            setContentView(R.layout.activity_main_dark);
            applyWindowInsets(R.id.options_menu_linearLayout_dark);
            ((TextView) findViewById(R.id.textView_version)).setText(getString(R.string.version_title)
                    + "\nVer." + AppHelper.getVersionName(this));
        }

        // permitAll turns off StrictMode thread checks, so main-thread database and disk work, as
        // in onResume, is not reported.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        shownLayout = 0;
        soundHolder = new ConfirmListener();
        // The ringer player loops once started, and soundHolder owns it until onDestroy releases
        // it.
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.default_ringer);
        soundHolder.player = mediaPlayer;
        mediaPlayer.setLooping(true);
        soundHolder.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The scheduler is null on a new instance. The runnable gets date, time-with-seconds and
        // weekday formats and runs on the scheduler thread with no initial delay, every 1000 ms.
        if (scheduler == null) {
            SimpleDateFormat dateFormat =
                    new SimpleDateFormat(getString(R.string.simpleDateFormat));
            SimpleDateFormat timeFormatWithDay =
                    new SimpleDateFormat(getString(R.string.simpleTimeFormat_secondHand));
            SimpleDateFormat dayOfWeekFormat =
                    new SimpleDateFormat(getString(R.string.simpleDayOfWeekFormat));
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(new MenuRefreshRunnable(this,
                    dateFormat, timeFormatWithDay, dayOfWeekFormat, 0), 0L, 1000L, TimeUnit.MILLISECONDS);
        }
        // First boot is detected by an empty firstBootDay. Slots 4 to 6 are seeded from
        // default_application_name4 to 6 and their titles, and slot 3 from
        // default_application_name7. A missing resource skips only that slot's remaining writes.
        if (TextUtils.isEmpty(prefs.getString("firstBootDay", ""))) {
            SharedPreferences.Editor editor = prefs.edit();
            String name;

            for (int index = 4; index <= 6; ++index) {
                try {
                    name = AppHelper.getStringByName(this,
                            "default_application_name" + index);
                    editor.putString(index + "_appName", name);
                    name = AppHelper.getStringByName(this,
                            "default_application_title" + index);
                    editor.putString(index + "_appTitle", name);
                } catch (Resources.NotFoundException ignored) {
                }
            }
            try {
                name = AppHelper.getStringByName(this,
                        "default_application_name7");
                editor.putString("3_appName", name);
                name = AppHelper.getStringByName(this,
                        "default_application_title7");
                editor.putString("3_appTitle", name);
            } catch (Resources.NotFoundException ignored) {
            }
            editor.apply();
            editor = prefs.edit();
            String[] subjects = getResources().getStringArray(R.array.notificationSubjects);
            String[] bodies = getResources().getStringArray(R.array.notificationBodies);

            // Template i takes element i-1 of the subject and body arrays. For example,
            // safety_subject1 gets subjects[0].
            for (int index = 1; index <= 5; ++index) {
                try {
                    editor.putString("safety_subject" + index, subjects[index - 1]);
                    editor.putString("safety_body" + index, bodies[index - 1]);
                } catch (Resources.NotFoundException ignored) {
                }
            }
            editor.commit();
            editor = prefs.edit();
            // Empties the three speed-dial names and numbers so that the labels show the
            // placeholder text.
            for (int index = 1; index <= 3; ++index) {
                editor.putString(index + "_name", "");
                editor.putString(index + "_tel", "");
            }
            editor.commit();
            // A localized date is stored, and this code only checks it for emptiness.
            String today = DateUtils.formatDateTime(
                    this, (new Date()).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
            prefs.edit().putString("firstBootDay", today).commit();
            // The LIKE pattern '%%' matches every non-null url, so this clears the shortcut table
            // on first boot.
            SQLiteDatabase db = ShortcutDatabase.getInstance(this).getWritableDatabase();
            db.delete("shortcut_table", "url like '%%'", null);
            db.close();
        }
        HashMap nameMap = new HashMap();
        HashMap titleMap = new HashMap();
        boolean shouldCommit = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        for (int index = 1; index <= 6; ++index) {
            String oldName = sp.getString(index + "_appName", "");
            if (nameMap.containsKey(oldName)) {
                editor.putString(index + "_appName",
                        (String) nameMap.get(oldName));
                shouldCommit = true;
            }
            String oldTitle = sp.getString(index + "_appTitle", "");
            if (titleMap.containsKey(oldTitle)) {
                editor.putString(index + "_appName",
                        (String) titleMap.get(oldTitle));
                shouldCommit = true;
            }
        }
        if (shouldCommit) {
            editor.commit();
        }
        // versionCode stays 0 when the package lookup fails.
        int versionCode = 0;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The stored value defaults to -1 when absent, so any versionCode of 0 or more counts as
        // newer.
        int prefVersionCode = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("version_code", -1);
        if (versionCode > prefVersionCode) {
            sp = PreferenceManager.getDefaultSharedPreferences(this);
            editor = sp.edit();
            // A slot whose name still equals its default gets its title reset to the default when
            // it differs. For example, slot 4 holding default_application_name4 with title "X"
            // gets default_application_title4. Slots with no default resource are skipped.
            for (int index = 1; index <= 6; ++index) {
                String oldName = sp.getString(index + "_appName", "");
                String oldTitle = sp.getString(index + "_appTitle", "");
                String defaultName = null;
                try {
                    defaultName = AppHelper.getStringByName(this,
                            "default_application_name" + index);
                    String defaultTitle = AppHelper.getStringByName(this,
                            "default_application_title" + index);
                    if (oldName.equals(defaultName) && !oldTitle.equals(defaultTitle)) {
                        editor.putString(index + "_appTitle", defaultTitle);
                        editor.apply();
                    }
                } catch (Resources.NotFoundException ignored) {
                }
            }
            // The update notice carries the current version name. Its OK button uses
            // ConfirmActionListener mode 1.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("カンタンスマホを更新しました。"
                            + "(バージョン " + AppHelper.getVersionName(this) + ")")
                    .setTitle("お知らせ")
                    .setPositiveButton("OK", new ConfirmActionListener(this, 1));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        // The typefaces come from static fields on HomeApplication, looked up through this map by
        // key.
        HashMap fontMap = new HashMap();
        fontMap.put("roboto_medium_font", HomeApplication.fontRobotoMedium);
        fontMap.put("roboto_light_font", HomeApplication.fontRobotoLight);
        fontMap.put("mtlmr3m_font", HomeApplication.fontMtlmr3m);
        ((TextView) findViewById(R.id.speed_dial1_textView)).setTypeface((Typeface) fontMap.get("roboto_medium_font"));
        ((TextView) findViewById(R.id.speed_dial2_textView)).setTypeface((Typeface) fontMap.get("roboto_light_font"));
        ((TextView) findViewById(R.id.speed_dial3_textView)).setTypeface((Typeface) fontMap.get("mtlmr3m_font"));
        applyTypefaceToViews("application_textView", 6, (Typeface) fontMap.get("mtlmr3m_font"));
        applyTypefaceToViews("speed_dial_text_view", 3, (Typeface) fontMap.get("mtlmr3m_font"));

        // The phone button uses IndexClickListener code 3, and the codes in this method are 1 to 5
        // plus one instance given this activity itself.
        findViewById(R.id.imageView_phoneButton).setOnClickListener(
                new IndexClickListener(this, 3));
        // On one device model matched by Build.MODEL, and only outside the dark theme, an extra
        // frame is shown and given click code 4.
        if ((themeCode != 2) && "arrowsM04".equals(Build.MODEL)) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.arrows_frameLayout);
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.setOnClickListener(new IndexClickListener(this, 4));
        }
        setClickListenerById(R.id.imageView_cameraButton,
                new HomeActionClickListener(this, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, "", 0));
        // The add button opens AppListActivity with mode 0, while the unset mail button uses mode
        // 2.
        bindClickAction(this, R.id.imageView_addButton, AppListActivity.class.getCanonicalName(), 0);
        findViewById(R.id.back_imageView).setOnClickListener(new IndexClickListener(this, 5));
        if (findViewById(R.id.options_menu_imageView) != null) {
            findViewById(R.id.options_menu_imageView).setClickable(true);
            findViewById(R.id.options_menu_imageView).setOnClickListener
                    (new IndexClickListener(this, this));
        }
        findViewById(R.id.options_menu_button).setOnClickListener(new IndexClickListener(this, 2));
        bindClickAction(this, R.id.imageView_settingButton, SettingActivity.class.getCanonicalName(), 0);
        ((FrameLayout) findViewById(R.id.speed_dial_linearLayout)).setOnClickListener
                (new IndexClickListener(this, 1));
        setupSpeedDialClicks();
        // Removes any tagged dialog fragments, for example those restored after recreate.
        removeFragments();
        // One request with code 1 covers all permissions. Denials therefore come back under code 1
        // and get the phone texts in showPermissionDialog.
        ActivityCompat.requestPermissions(this, (Build.VERSION.SDK_INT >= 33) ?
                new String[] {
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.POST_NOTIFICATIONS }
                :
                new String[] {
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS },
                1);
    }

    /**
     * For each index 1 to 3, the dial frame gets a SpeedDialClickListener with mode 0 and its
     * image gets one with mode 1. Both onCreate and showSettingLayout call this.
     */
    public final void setupSpeedDialClicks() {
        int buttonIndex;
        int imageIndex;
        for (buttonIndex = 1; buttonIndex <= 3; ++buttonIndex) {
            findViewById(AppHelper.getResourceId(this,
                            "speed_dial" + buttonIndex, "id"))
                    .setOnClickListener(new SpeedDialClickListener(this, buttonIndex, 0));
        }
        for (imageIndex = 1; imageIndex <= 3; ++imageIndex) {
            findViewById(AppHelper.getResourceId(this, "speed_dial_image_view" + imageIndex,
                    "id"))
                    .setOnClickListener(new SpeedDialClickListener(this, imageIndex, 1));
        }
    }

    /**
     * indexMap maps each button's view id to its slot number. One map instance is shared by every
     * listener, so listeners made early see the later entries once the loop ends. Mode 6 sets home
     * backgrounds with long-click and launch listeners. Mode 7 sets settings backgrounds, ignores
     * long clicks, and uses TileClickListener. Any other mode only makes the buttons clickable.
     */
    public final void setupApplicationButtons(Integer mode) {
        HashMap indexMap = new HashMap();
        HashMap backgroundMap = AppHelper.backgroundIds(this);
        for (int index = 1; index <= 6; ++index) {
            String buttonId = "application_button" + index;
            findViewByIdName("application_button" + index).setClickable(true);
            indexMap.put(AppHelper.getResourceId(this,
                    "application_button" + index, "id"), index);
            // backgroundMap must hold an entry for each key looked up. A missing key gives null,
            // and intValue then throws.
            if (mode.intValue() == 6) {
                findViewById(AppHelper.getResourceId(this,
                        "application_button" + index, "id"))
                        .setBackgroundResource(((Integer) backgroundMap.get("application_background_" + index)).intValue());
                findViewByIdName("application_button" + index).setOnLongClickListener
                        (new RingerLongClickListener(this, indexMap, buttonId));
                findViewByIdName(buttonId).setOnClickListener
                        (new HomeActionClickListener(this, indexMap, buttonId));
            } else if (mode.intValue() == 7) {
                findViewByIdName(buttonId).setBackgroundResource
                        (((Integer) backgroundMap.get("application_background_setting_" + index)).intValue());
                findViewByIdName(buttonId).setOnLongClickListener
                        (new NoOpLongClickListener());
                findViewByIdName(buttonId).setOnClickListener(new TileClickListener(this, indexMap, 1));
            }
        }
    }

    /**
     * Mode 3 sets the home look, with backgrounds from speed_dial_background_setting_N and the
     * call_dialed icon. Mode 5 sets the settings look, with tile_white and the dialpad icon. Both
     * modes set the frame to speed_dial_background, and any other mode changes nothing.
     */
    public final void applyDialBackgrounds(Integer mode) {
        HashMap backgroundMap = AppHelper.backgroundIds(this);
        for (int index = 1; index <= 3; ++index) {
            if (mode.intValue() == 3) {
                findViewById(AppHelper.getResourceId(this,
                        "speed_dial_image_view" + index, "id"))
                        .setBackground(
                                ResourcesCompat.getDrawable(getResources(), ((Integer) backgroundMap.get("speed_dial_background_setting_" + index)).intValue(), null));
                ((ImageView) findViewById(AppHelper.getResourceId(this,
                        "speed_dial_image_icon" + index, "id")))
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(getResources(), R.drawable.call_dialed, null));
                findViewById(AppHelper.getResourceId(this,
                        "speed_dial" + index, "id"))
                        .setBackgroundResource(
                                ((Integer) backgroundMap.get("speed_dial_background")).intValue());
            } else if (mode.intValue() == 5) {
                findViewById(AppHelper.getResourceId(this,
                        "speed_dial_image_view" + index, "id"))
                        .setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_white, null));
                ((ImageView) findViewById(AppHelper.getResourceId(this,
                        "speed_dial_image_icon" + index, "id")))
                        .setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.dialpad, null));
                findViewById(AppHelper.getResourceId(this,
                        "speed_dial" + index, "id"))
                        .setBackgroundResource(
                                ((Integer) backgroundMap.get("speed_dial_background")).intValue());
            }
        }
    }

    @Override
    public final void onSetup() {
        // Leftover dialog fragments are removed first. The settings overlay is then closed in
        // state, but redrawn as home only when userLeftHint is 1. The flag is always cleared
        // afterwards.
        removeFragments();
        if (shownLayout == 1) {
            shownLayout = 0;
            if (userLeftHint == 1) {
                showHomeLayout();
            }
        }
        userLeftHint = 0;
    }

    /**
     * No numbers shows a "not registered" dialog. One number either confirms a call (pickMode
     * 1) or confirms registration (pickMode 0); other modes do nothing. Several numbers open
     * a choice list.
     */
    @Override
    public final void onContactsPicked(String[] contacts) {
        // The message names BaseActivity.contactName. Its close button resets the call flag
        // through ResetCallFlagListener(1).
        if (contacts.length <= 0) {
            AlertDialog.Builder builder = DialogHelper.createDialog(
                    this, String.format(getString(R.string.confirm_dialog_message_not_registered),
                            BaseActivity.contactName), "");
            builder.setPositiveButton(getString(R.string.positive_button_close_label),
                    new ResetCallFlagListener(1));
            DialogHelper.showDialog(this, builder);
        } else if (contacts.length == 1) {
            if (BaseActivity.pickMode == 1) {
                showConfirmDialog(this, contacts[0], BaseActivity.contactName);
            } else if (BaseActivity.pickMode == 0) {
                confirmRegister(contacts[0]);
            }
        } else {
            // The choice list starts on index 0, so selectedItem is set to that same number before
            // any tap.
            selectedItem = contacts[0];
            AlertDialog.Builder builder = DialogHelper.createChoiceDialog(this, R.string.dialog_title_select);
            builder.setSingleChoiceItems(contacts, 0, new ChoiceClickListener(contacts, 1));
            builder.setPositiveButton(getString(R.string.positive_button_label),
                    new ConfirmActionListener(this, 0));
            DialogHelper.showDialog(this, builder);
        }
    }

    public final void confirmRegister(String contact) {
        // The picked number is passed through removeUnusable with the contact template and then
        // through formatNumber, before being placed in the message with the contact name.
        String message = String.format(getString(R.string.confirm_dialog_message_register),
                BaseActivity.contactName, AppHelper.formatNumber(this,
                        AppHelper.removeUnusable(getString
                                (R.string.template_template_contact), contact), false));
        AlertDialog.Builder builder = DialogHelper.createDialog(
                this, message, "キャンセル");
        builder.setPositiveButton("登録",
                new RegisterListener(this, contact, 2));
        DialogHelper.showDialog(this, builder);
    }

    /**
     * This is static so that any Context can show it, so it reads theme_code from preferences and
     * not from the field. messageParts[2] is the shown message, and the whole array goes to the
     * call listener. Cancelling resets the call flag.
     */
    public static void showConfirmDialog(Context context, String phoneNumber, String name) {
        int themeCode = PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_code", 0);
        String[] messageParts =
                AppHelper.callConfirmation(context, phoneNumber, name);
        AlertDialog.Builder builder =
                DialogHelper.createDialog(context, messageParts[2], "キャンセル");
        builder.setPositiveButton("発信", new AgephoneClickListener(themeCode, context, messageParts));
        builder.setOnCancelListener(new ResetCallFlagCancelListener(1));
        DialogHelper.showDialog(context, builder);
    }

    public final void removeFragments() {
        List tagList = Arrays.asList(
                "setting_address_tag", "setting_template_tag", "check_submit_tag");
        Iterator iterator = tagList.iterator();
        while (iterator.hasNext()) {
            String tag = (String) iterator.next();
            // Each tag is looked up and removed on its own. commitAllowingStateLoss lets this run
            // even after the activity state has been saved.
            if (getFragmentManager().findFragmentByTag(tag) != null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(getFragmentManager().findFragmentByTag(tag));
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * pickMode 0 routes the picked contact to the registration dialog in onContactsPicked.
     */
    public final void pickContact() {
        // The flag is set before the picker starts. The result comes back with request code 0, and
        // pickMode 0 selects registration.
        BaseActivity.resumeFlag = Boolean.TRUE;
        BaseActivity.pickMode = 0;
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);
    }

    public final Boolean isDuplicate(String packageName, Boolean isSystemApp) {
        // System apps never count as duplicates. Any other entry does when either its raw name or
        // the package extracted from it is already in usedNames.
        if (!isSystemApp && (usedNames.contains(AppUtils.extractPackageName(this, packageName))
                || usedNames.contains(packageName))) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public final void addShortcut(int titleResId, int packageResId, Boolean isSystemApp) {
        // An empty package string is skipped unless the entry is a system app.
        if (!TextUtils.isEmpty(getString(packageResId)) || isSystemApp) {
            addEntry(getString(titleResId), getString(packageResId),
                    AppUtils.getAppIcon(this, getString(packageResId)), isSystemApp);
        }
    }

    /**
     * Appends to the static cache and records the raw package name. A later entry with the same
     * name, or one that extracts to it, is then rejected.
     */
    public final void addEntry(String title, String packageName, Drawable icon, Boolean isSystemApp) {
        if (!isDuplicate(packageName, isSystemApp)) {
            ShortcutItem item = new ShortcutItem();
            item.title = title;
            item.intent = packageName;
            // selected simply mirrors isSystemApp, so system entries start selected.
            item.selected = isSystemApp;
            item.icon = icon;

            ShortcutCache.cache.add(item);
            usedNames.add(packageName);
        }
    }

    /**
     * Resource names are built as prefix or suffix plus index, e.g. prefix "x" and index 2 give
     * "x2". falseValue is always FALSE, so these entries always go through the duplicate check.
     */
    public final void addPresetApp(String prefix, String suffix, int index) {
        // getStringByName can throw Resources.NotFoundException, as onCreate's catches show. It is
        // not caught here, so it reaches the caller.
        String packageName = AppHelper.getStringByName(this, prefix + index);
        addEntry(AppHelper.getStringByName(this, suffix + index),
                packageName, AppUtils.getAppIcon(this, packageName), falseValue);
    }
}
