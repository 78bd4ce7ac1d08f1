/*
 * Tests the speed dials on MainActivity, which is started fresh through Home.start before each
 * test with ContactsStandIn registered. Registration starts with a tap on a label and goes through
 * a permission request, the contact picker and one or two confirm dialogs. It ends in a preference
 * keyed n_tel, the label text and the image alpha. A second tap on a registered dial confirms and
 * then places an ACTION_CALL, and deleting starts from the options menu. Dialog steps go through
 * Home.press and Home.message, which act on the newest dialog.
 */
package jp.ne.brivario.home;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.MainActivity;
import jp.ne.brivario.home.testing.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialTest {
    /**
     * Rebuilt before every test by startHome, so no test sees another test's activity.
     */
    private MainActivity home;

    @Before
    public void startHome() {
        ContactsStandIn.register();
        home = Home.start().get();
    }

    /**
     * Grants both permissions the speed dial needs; before this a tap only asks for them.
     */
    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    /** Taps a speed dial's label and hands the picker's result back. */
    private void pick(int index, Uri contact) {
        // The label tap starts the picker for a result, and the result carries the contact Uri as
        // data. Home.idle then runs the posted work that shows the confirm dialog.
        home.findViewByIdName("speed_dial" + index).performClick();
        ShadowActivity shadow = shadowOf(home);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
        Home.idle();
    }

    @Test
    public void registeredContactIsCalledAfterConfirmation() {
        home.findViewByIdName("speed_dial1").performClick();
        // Without the permissions the tap requests them with code 7 and starts no picker.
        assertEquals(7, shadowOf(home).getLastRequestedPermission().requestCode);
        grant();
        pick(1, ContactsStandIn.add("山田", new String[] {"03-1234-5678"}, new String[0]));
        // The confirm message begins with name and number on their own lines. OK stores the number
        // under 1_tel, shows the name on the label and makes the image fully opaque.
        assertTrue(Home.message(), Home.message().startsWith("山田\n03-1234-5678\n"));
        Home.press(BUTTON_POSITIVE);
        assertEquals("03-1234-5678", Home.prefs().getString("1_tel", ""));
        assertEquals("山田", Home.text(home, "speed_dial_text_view1"));
        assertEquals(1.0f, home.findViewByIdName("speed_dial_image_view1").getAlpha(), 0f);

        // A registered dial asks before calling; OK starts ACTION_CALL with a tel: URI of the
        // number as stored, dashes kept.
        home.findViewByIdName("speed_dial1").performClick();
        assertTrue(Home.message(), Home.message().contains("03-1234-5678"));
        Home.press(BUTTON_POSITIVE);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:03-1234-5678", call.getDataString());
    }

    @Test
    public void severalNumbersOfferAChoiceAndNoneTellsSo() {
        grant();
        pick(2, ContactsStandIn.add("佐藤", new String[] {"090-1111-2222", "03-3333-4444"}, new String[0]));
        // Two numbers give a list dialog. Choosing item 1 and OK leads to the confirm for the
        // second number, whose OK stores it under 2_tel.
        ListView choices = Home.dialog().getListView();
        assertEquals(2, choices.getCount());
        shadowOf(choices).performItemClick(1);
        Home.press(BUTTON_POSITIVE);
        assertTrue(Home.message(), Home.message().startsWith("佐藤\n03-3333-4444"));
        Home.press(BUTTON_POSITIVE);
        assertEquals("03-3333-4444", Home.prefs().getString("2_tel", ""));

        pick(3, ContactsStandIn.add("鈴木", new String[0], new String[] {"s@example.com"}));
        // A contact with only an email gets a message that no phone number is registered. After
        // OK, resumeFlag is false and 3_tel stays empty.
        assertEquals("鈴木には電話番号が登録されていません。", Home.message());
        Home.press(BUTTON_POSITIVE);
        assertFalse(BaseActivity.resumeFlag);
        assertEquals("", Home.prefs().getString("3_tel", ""));
    }

    @Test
    public void overlayDeletesARegisteredSpeedDial() {
        // The dial is seeded directly and onResume is called so the screen reads it. The stored
        // 0333334444 has no dashes, yet the later message shows 03-3333-4444.
        Home.prefs().edit().putString("2_name", "佐藤").putString("2_tel", "0333334444").commit();
        home.onResume();
        home.findViewById(R.id.options_menu_button).performClick();
        // Resetting the dialog record after opening the menu makes the null check below see only
        // dialogs from the image taps.
        ShadowAlertDialog.reset();
        home.findViewByIdName("speed_dial_image_view1").performClick();
        // The empty dial 1 opens no dialog.
        assertNull(Home.dialog());
        home.findViewByIdName("speed_dial_image_view2").performClick();
        // Tapping registered dial 2 sets resumeFlag while its dialog is open.
        assertTrue(BaseActivity.resumeFlag);
        // Cancelled, the dialog leaves the speed dials answering taps
        Home.press(BUTTON_NEGATIVE);
        assertFalse(BaseActivity.resumeFlag);
        home.findViewByIdName("speed_dial_image_view2").performClick();
        assertTrue(Home.message(), Home.message().startsWith("佐藤\n03-3333-4444"));
        // Confirming the delete empties 2_tel, restores the default label 短縮2 and dims the image
        // to alpha 0.4.
        Home.press(BUTTON_POSITIVE);
        assertFalse(BaseActivity.resumeFlag);
        assertEquals("", Home.prefs().getString("2_tel", "x"));
        assertEquals("短縮2", Home.text(home, "speed_dial_text_view2"));
        assertEquals(0.4f, home.findViewByIdName("speed_dial_image_view2").getAlpha(), 0f);
    }
}
