/*
 * Robolectric tests of the home screen's tile and button clicks and of AppUtils.handleAction,
 * judged by the Intent that gets started or the toast that appears. Each test starts MainActivity
 * through Home.start and keeps it in a, which next(), install() and act() all read, so a must be
 * set before any of them is used. install() registers fake apps in the shadow package manager so
 * that handleAction's lookups can resolve to them, and next() pops the intents the activity
 * started, one per action. Preferences written through Home.prefs bind tiles and URLs, and the
 * base URL change is followed by a pause and resume before it is checked.
 */
package jp.ne.brivario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import app.util.AppUtils;

import jp.ne.brivario.home.activity.FusionActivity;
import jp.ne.brivario.home.activity.MainActivity;
import jp.ne.brivario.home.activity.SettingActivity;
import jp.ne.brivario.home.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TileActionsTest {
    /**
     * Activity under test; each test assigns it right after starting the home screen.
     */
    MainActivity a;

    @Before
    public void start() {
        // AppUtils keeps the first PackageManager it is given: each test host has its own
        AppUtils.sharedInstance = null;
        AppUtils.packageManager = null;
    }

    /**
     * Pops the oldest started intent not yet read, or null when there is none, so each call
     * matches one action and a leftover intent would shift every later assertion.
     */
    Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Installs pkg with a launcher activity pkg.Main that also answers extra. */
    ComponentName install(String pkg, IntentFilter extra) throws Exception {
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter gives the package a launcher activity, unlike the bare n.app
        // package further down, which has none and so cannot be launched.
        pm.addIntentFilterForActivity(main, launcher);
        if (extra != null) {
            pm.addIntentFilterForActivity(main, extra);
        }
        return main;
    }

    void act(String key) {
        // The name argument is left empty; the case that checks a message naming the app calls
        // handleAction directly with a name.
        AppUtils.handleAction(a, "", key);
    }

    @Test
    public void homeTilesAndButtonsStartTheirActions() {
        // Set before start so the home screen begins with an unusable base URL, which makes the
        // network button fall back to default_home_page.
        Home.prefs().edit().putString("advanced_setting_internet_base_url", "not a url").commit();
        ActivityController<MainActivity> home = Home.start();
        a = home.get();
        // Drops intents started while the activity was set up, so next() sees only what the clicks
        // start.
        shadowOf(a).clearNextStartedActivities();
        // Tile 2 is bound to the contacts key after start and the click still reads it, opening
        // the contacts list as an ACTION_VIEW of Contacts.CONTENT_URI.
        Home.prefs().edit().putString("2_appName", a.getString(R.string.action_key_contacts)).commit();
        a.findViewByIdName("application_button2").performClick();
        Intent contacts = next();
        assertEquals(Intent.ACTION_VIEW, contacts.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, contacts.getData());

        a.findViewById(R.id.imageView_networkButton).performClick();
        assertEquals(a.getString(R.string.default_home_page), next().getDataString());
        a.findViewById(R.id.imageView_cameraButton).performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, next().getAction());
        // With activity checking on, starting an intent that no installed app answers throws
        // instead of being recorded, so the camera button shows message_no_app.
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.imageView_cameraButton).performClick();
        assertEquals(a.getString(R.string.message_no_app), ShadowToast.getTextOfLatestToast());
        // Turned off again so the following clicks are recorded even though no app answers them.
        shadowOf(a.getApplication()).checkActivities(false);
        // With dial_app not yet set the phone button opens FusionActivity; once dial_app is 0 it
        // opens the system dialer instead.
        a.findViewById(R.id.imageView_phoneButton).performClick();
        assertEquals(FusionActivity.class.getName(), next().getComponent().getClassName());
        Home.prefs().edit().putInt("dial_app", 0).commit();
        a.findViewById(R.id.imageView_phoneButton).performClick();
        assertEquals(Intent.ACTION_DIAL, next().getAction());
        a.findViewById(R.id.imageView_settingButton).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());

        // A valid base URL replaces the bad one, and after a pause and resume the network button
        // opens it unchanged.
        Home.prefs().edit().putString("advanced_setting_internet_base_url", "http://127.0.0.1/top").commit();
        home.pause().resume();
        a.findViewById(R.id.imageView_networkButton).performClick();
        assertEquals("http://127.0.0.1/top", next().getDataString());
    }

    @Test
    public void handleActionBranches() throws Exception {
        a = Home.start().get();
        shadowOf(a).clearNextStartedActivities();
        // With no app answering image views, the gallery key shows no_gallery_app and starts
        // nothing.
        act(a.getString(R.string.action_key_gallery));
        assertEquals(a.getString(R.string.no_gallery_app), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        IntentFilter images = new IntentFilter(Intent.ACTION_VIEW);
        images.addDataType("image/*");
        IntentFilter calculator = new IntentFilter(Intent.ACTION_MAIN);
        calculator.addCategory(Intent.CATEGORY_APP_CALCULATOR);
        IntentFilter calendar = new IntentFilter(Intent.ACTION_MAIN);
        calendar.addCategory(Intent.CATEGORY_APP_CALENDAR);
        // Each fake app answers one query (image views, the calculator category, the calendar
        // category); the loop checks that key i starts app i, so the two arrays must keep the same
        // order.
        ComponentName[] apps = {install("g.photo", images), install("c.calc", calculator), install("d.cal", calendar)};
        int[] keys = {R.string.action_key_gallery, R.string.action_key_calculator, R.string.action_key_calendar};
        for (int i = 0; i < 3; i++) {
            act(a.getString(keys[i]));
            assertEquals(apps[i], next().getComponent());
        }

        // A key that is itself a URL is opened as the data of the started intent.
        act("http://127.0.0.1/page");
        assertEquals("http://127.0.0.1/page", next().getDataString());
        // The search and news keys open WebViewActivity with their page URL in the " URL_EXTRA"
        // extra.
        act(a.getString(R.string.action_key_search_page));
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(a.getString(R.string.search_page_url), web.getStringExtra(" URL_EXTRA"));
        act(a.getString(R.string.action_key_news_page));
        assertEquals(a.getString(R.string.news_page_url), next().getStringExtra(" URL_EXTRA"));

        // The map key opens its package only while that is installed and enabled
        String mapPackage = a.getString(R.string.map_package);
        act(a.getString(R.string.action_key_map));
        // Without the map package installed the intent has no package set, so any app may take it.
        assertNull(next().getPackage());
        install(mapPackage, null);
        act(a.getString(R.string.action_key_map));
        Intent map = next();
        assertEquals(mapPackage, map.getPackage());
        assertEquals(a.getString(R.string.map_url), map.getDataString());
        // Disabling the installed package makes the key fall back to the unpinned intent, the same
        // as when it is not installed.
        a.getPackageManager().setApplicationEnabledSetting(mapPackage, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        act(a.getString(R.string.action_key_map));
        assertNull(next().getPackage());

        // An installed app starts at its stored activity; a missing one opens its store page
        // unless the code names another target
        install("p.app", null);
        // A key is a package name, next_icon, then an activity class name; for an installed
        // package that activity is started even though Main is its launcher.
        AppUtils.handleAction(a, "アプリ", "p.app" + a.getString(R.string.next_icon) + "p.app.Other");
        assertEquals(new ComponentName("p.app", "p.app.Other"), next().getComponent());
        act("q.missing" + a.getString(R.string.next_icon) + "q.missing.Main");
        // q.missing is not installed, so the key opens the store details page for that package.
        assertEquals("market://details?id=q.missing", next().getDataString());
        // An installed app with nothing to start tells so
        PackageInfo bare = new PackageInfo();
        bare.packageName = "n.app";
        bare.applicationInfo = new ApplicationInfo();
        bare.applicationInfo.packageName = "n.app";
        shadowOf(a.getPackageManager()).installPackage(bare);
        AppUtils.handleAction(a, "ノート", "n.app");
        assertEquals(a.getString(R.string.message_cannot_launch, "ノート"), ShadowToast.getTextOfLatestToast());
        // The video package key, not installed here, opens video_url instead.
        act(a.getString(R.string.video_package));
        assertEquals(a.getString(R.string.video_url), next().getDataString());
    }

    @Test
    public void longPressOnTheRingerTileRings() {
        a = Home.start().get();
        AudioManager audio = (AudioManager) a.getSystemService(AudioManager.class);
        // The ringer starts silent so the long press on the right tile can be seen switching it
        // back to normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Taken from soundHolder before the presses, so the assertions watch the same player the
        // long press uses.
        MediaPlayer player = a.soundHolder.player;
        Home.prefs().edit().putString("1_appName", "other").putString("3_appName",
                a.getString(R.string.pref_add_to_device_app_name)).commit();
        // A tile bound to another name does nothing on long press; only the tile bound to
        // pref_add_to_device_app_name plays the sound and restores the normal ringer.
        a.findViewByIdName("application_button1").performLongClick();
        assertFalse(player.isPlaying());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        a.findViewByIdName("application_button3").performLongClick();
        assertTrue(player.isPlaying());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
