/*
 * Covers the home screen's start. On first run it seeds default tiles, speed dials and mail
 * templates, and shows the clock, date, version, battery and a one-time update notice. The tests
 * also check how denied permission requests pick their dialog, how the home key closes the
 * settings overlay, and how theme and screen size pick the layout. Every test starts through
 * Home.start(), so preferences written before that call shape the first load.
 */
package jp.ne.brivario.home;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.ne.brivario.home.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Test
    public void firstStartSeedsShowsClockVersionBatteryAndTheUpdateNoticeOnce() throws Exception {
        ActivityController<MainActivity> controller = Home.start();
        MainActivity home = controller.get();
        assertEquals("ホーム\nVer.1.0.0", Home.text(home, "textView_version"));
        // Tile 1 is seeded empty, and the other assertions pin the default order of the named
        // tiles and speed dials.
        assertEquals("", Home.text(home, "application_textView1"));
        assertEquals("あんしんメール", Home.text(home, "application_textView3"));
        assertEquals("電話帳", Home.text(home, "application_textView4"));
        assertEquals("カレンダー", Home.text(home, "application_textView6"));
        assertEquals("短縮2", Home.text(home, "speed_dial_text_view2"));
        assertEquals("連絡をください", Home.prefs().getString("safety_subject5", null));
        assertEquals("今日も元気に過ごしています。", Home.prefs().getString("safety_body1", null));
        assertFalse(Home.prefs().getString("firstBootDay", "").isEmpty());

        // The clock ticks on a background thread and shows on the main one
        TextView time = home.findViewById(R.id.textView_time);
        // Waits up to about 5 seconds, idling between sleeps, until the background tick has posted
        // a time.
        for (int i = 0; i < 100 && time.getText().length() == 0; i++) {
            Thread.sleep(50);
            Home.idle();
        }
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{1,2}:\\d\\d:\\d\\d"));
        assertTrue(((TextView) home.findViewById(R.id.textView_date)).getText().toString().matches("\\d{4}/\\d+/\\d+"));

        // Registered on resume, the receiver is handed a plain context
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
        Home.idle();
        assertEquals("電池 15%", ((TextView) home.findViewById(R.id.textView_battery)).getText().toString());

        // The update notice names the version. Accepting it stores version code 1, which is what
        // keeps it from showing again.
        assertTrue(Home.message(), Home.message().contains("1.0.0"));
        Home.press(BUTTON_POSITIVE);
        assertEquals(1, Home.prefs().getInt("version_code", -1));
        controller.pause().stop().destroy();

        // A second start seeds nothing and shows no notice
        Home.prefs().edit().putString("4_appName", "").putString("4_appTitle", "").commit();
        ShadowAlertDialog.reset();
        home = Home.start().get();
        assertEquals("", Home.text(home, "application_textView4"));
        assertNull(Home.dialog());
    }

    @Test
    public void deniedPermissionsPickTheirDialogByRequestCodeAndRationale() {
        MainActivity home = Home.start().get();
        PackageManager pm = home.getPackageManager();
        String[] contacts = {Manifest.permission.READ_CONTACTS};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // Code 7 with no rationale shows the contacts title, and its positive button opens this
        // package's details settings.
        home.onRequestPermissionsResult(7, contacts, denied);
        assertEquals("連絡先の権限が必要です", shadowOf(Home.dialog()).getTitle().toString());
        Home.press(BUTTON_POSITIVE);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:jp.ne.brivario.home", settings.getDataString());

        // With a rationale, the same code shows an explanation whose positive button only closes
        // it and starts nothing.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        home.onRequestPermissionsResult(7, contacts, denied);
        AlertDialog explanation = Home.dialog();
        assertEquals("連絡先の権限について", shadowOf(explanation).getTitle().toString());
        Home.press(BUTTON_POSITIVE);
        assertFalse(explanation.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Code 1 picks the general permissions dialog, and its negative button closes it.
        home.onRequestPermissionsResult(1, contacts, denied);
        assertEquals("権限について", shadowOf(Home.dialog()).getTitle().toString());
        Home.press(BUTTON_NEGATIVE);
        assertFalse(Home.dialog().isShowing());

        // A granted result for code 7 goes on to the contact pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.onRequestPermissionsResult(7, contacts, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void homeKeyClosesTheSettingOverlayTheUserLeft() {
        MainActivity activity = Home.start().get();
        // Layout 1 is marked shown before the overlay opens. Leaving the screen and then closing
        // system dialogs must reset it to 0 and hide the overlay.
        activity.shownLayout = 1;
        activity.showSettingLayout();
        activity.onUserLeaveHint();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Home.idle();
        assertEquals(0, activity.shownLayout);
        assertEquals(View.GONE, activity.findViewById(R.id.setting_constraintLayout).getVisibility());
    }

    @Test
    public void themeAndScreenShapePickTheLayout() {
        // Theme code 2 selects the dark options menu. With theme 0, a narrow, tall screen
        // qualifier selects the 75 variant.
        Home.prefs().edit().putInt("theme_code", 2).commit();
        assertNotNull(Home.start().get().findViewById(R.id.options_menu_linearLayout_dark));
        Home.prefs().edit().putInt("theme_code", 0).commit();
        RuntimeEnvironment.setQualifiers("w320dp-h660dp-mdpi");
        assertNotNull(Home.start().get().findViewById(R.id.options_menu_linearLayout_75));
    }
}
