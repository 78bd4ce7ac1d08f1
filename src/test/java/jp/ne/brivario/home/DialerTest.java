/*
 * Exercises the dial pad screen. It covers typing keys, formatting, calling through a confirmation
 * dialog, the plus and delete keys, errors for unusable numbers, model-specific emergency
 * handling, permission denials and picking a contact. Each test starts FusionActivity with chosen
 * permissions through start() and drives it by clicking its views. Dialogs are read through
 * ShadowAlertDialog and started intents through the activity's shadow. dialedNumber is static on
 * the activity, so tests check it directly as well as the display.
 */
package jp.ne.brivario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import jp.ne.brivario.home.activity.FusionActivity;
import jp.ne.brivario.home.testing.ContactsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    final Application app = RuntimeEnvironment.getApplication();
    FusionActivity a;

    /**
     * Permissions are granted before setup so onCreate already sees them. The activity is kept in
     * a for the other helpers.
     */
    FusionActivity start(String... granted) {
        shadowOf(app).grantPermissions(granted);
        a = Robolectric.setupActivity(FusionActivity.class);
        shadowOf(a).getNextStartedActivity(); // the start's own permission request
        return a;
    }

    void type(String keys) {
        for (char k : keys.toCharArray()) {
            // Buttons are looked up by resource name: tel0 to tel9, tel_star and tel_sharp. Every
            // character in keys must have a matching button.
            String name = k == '*' ? "tel_star" : k == '#' ? "tel_sharp" : "tel" + k;
            a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName())).performClick();
        }
    }

    String shown() {
        return ((TextView) a.findViewById(R.id.func_number)).getText().toString();
    }

    /**
     * Idles after the click because dialog button handlers may post their work to the main looper.
     */
    void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the latest dialog, which may be one left from an earlier click if this click showed
     * none.
     */
    AlertDialog clickCall() {
        a.findViewById(R.id.dial_call_button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void typeANumberAndCall() {
        // With DTMF tones on, every key plays a tone. Index 9 is the tenth key, the final 8, whose
        // tone type is 8.
        Settings.System.putInt(app.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1);
        start(Manifest.permission.CALL_PHONE);
        type("0312345678");
        // The display is hyphenated while the call uses the bare digits.
        assertEquals("03-1234-5678", shown());
        assertEquals(8, ShadowToneGenerator.getPlayedTones().get(9).type());
        press(clickCall(), AlertDialog.BUTTON_POSITIVE);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0312345678", call.getData().toString());
        // Placing the call clears the static number.
        assertEquals("", FusionActivity.dialedNumber);
    }

    @Test
    public void telIntentFillsTheNumberItCarries() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The tel URI's scheme-specific part, plus sign included, becomes the dialed number.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+81117654321", null));
        Robolectric.buildActivity(FusionActivity.class, dial).setup();
        assertEquals("+81117654321", FusionActivity.dialedNumber);
    }

    @Test
    public void deleteAndPlusKeys() {
        start(Manifest.permission.CALL_PHONE);
        View delete = a.findViewById(R.id.func_delete);
        assertEquals(View.GONE, delete.getVisibility());
        // A long press on 0 enters a plus instead of a digit.
        a.findViewById(a.getResources().getIdentifier("tel0", "id", a.getPackageName())).performLongClick();
        type("12");
        assertEquals("+12", FusionActivity.dialedNumber);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals("+1", FusionActivity.dialedNumber);
        // From "+1", two more deletes remove the 1 and then the plus, leaving the number empty.
        delete.performClick();
        delete.performClick();
        assertEquals("", shown());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void emptyOrUnusableNumberShowsError() {
        start(Manifest.permission.CALL_PHONE);
        String error = a.getString(R.string.message_call_number_error);
        // Both an empty number and one made only of * and # are unusable. Each attempt shows the
        // error text as the dialog's view and starts nothing.
        for (String keys : new String[]{"", "*#"}) {
            type(keys);
            AlertDialog d = clickCall();
            assertEquals(error, ((TextView) shadowOf(d).getView()).getText().toString());
            press(d, AlertDialog.BUTTON_POSITIVE);
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emergencyNumberOnArrowsHandsItToPhoneDialer() {
        // On this model an emergency number is not called directly. A fragment dialog tagged dlg_1
        // is shown, and confirming it hands the number to the phone app with ACTION_DIAL.
        ShadowBuild.setModel("arrowsM04");
        start(Manifest.permission.CALL_PHONE);
        type("110");
        a.findViewById(R.id.dial_call_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle lets the fragment transaction commit so the tag can be found.
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("dlg_1");
        press((AlertDialog) f.getDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getData().toString());
    }

    @Test
    public void callWithoutPermissionAsksAndDenialOffersSettings() {
        start();
        type("0312345678");
        a.findViewById(R.id.dial_call_button).performClick();
        // Code 2 is the call-permission request. A denial with no rationale offers the app's
        // details settings page for this package.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.dial_permission_settings_message, a.getString(R.string.dial_permission_name_phone)),
                shadowOf(d).getMessage().toString());
        press(d, AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + a.getPackageName()), settings.getData());

        // the start's request (12) denied with a rationale: explanation with a close button
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        a.onRequestPermissionsResult(12, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.dial_permission_explanation_message, a.getString(R.string.app_name)),
                shadowOf(d).getMessage().toString());
        // The negative button is the close button, and pressing it leaves the dialog dismissed.
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(!d.isShowing());
    }

    @Test
    public void pickedContactGivesChoiceOrNotice() {
        // Two contacts are added. One has two numbers, so it should offer a choice. The other has
        // none, so it should bring a notice.
        ContactsStandIn.register();
        Uri two = ContactsStandIn.add("山田", new String[]{"03-1111-2222", "090-3333-4444"}, new String[0]);
        Uri none = ContactsStandIn.add("佐藤", new String[0], new String[0]);
        start(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);
        a.findViewById(R.id.dial_pick_button).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Delivering the pick result runs the activity's result handling for the contact URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(two));
        // Item 1 picks the second number. The two positive presses confirm the dialogs that
        // follow, and a call for that number starts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.fromParts("tel", "090-3333-4444", null), shadowOf(a).getNextStartedActivity().getData());

        // Reusing the same pick request with a contact that has no number gives a message naming
        // the contact.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(none));
        assertEquals(a.getString(R.string.dial_no_number, "佐藤"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
