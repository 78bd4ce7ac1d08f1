/*
 * Drives ReassureSettingActivity under Robolectric against the default shared preferences. Stored
 * sender, address, subject and body values must appear in their fields at setup, edits must be
 * written back on pause, leaving a field must hide the soft keyboard, and the back button must
 * finish the activity. The second test presses the address buttons, answers the contact picker
 * through receiveResult, and walks the confirm, choose and no-email dialogs. The static helpers
 * field, pick, press and latest find views by id name and act on the newest dialog, so each dialog
 * step relies on the one before it having been shown.
 */
package jp.ne.brivario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import jp.ne.brivario.home.activity.ReassureSettingActivity;
import jp.ne.brivario.home.testing.ContactsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReassureSettingTest {
    /**
     * These are the preferences the activity reads at setup and writes on pause, so the test seeds
     * them before building the activity and checks them after pausing it.
     */
    final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Looks the field up through the activity's findViewByIdName and casts it; a name with no
     * matching view fails the test with an exception at the first getText or setText.
     */
    static EditText field(ReassureSettingActivity a, String name) {
        return (EditText) a.findViewByIdName(name);
    }

    @Test
    public void showsStoresHidesKeyboardAndCloses() {
        // commit() writes synchronously, so the values are in place before setup() creates and
        // resumes the activity.
        prefs.edit().putString("sender_edit_text", "山田").putString("address_name2", "b@example.jp")
                .putString("safety_subject5", "件名5").putString("safety_body5", "本文5").commit();
        ActivityController<ReassureSettingActivity> c = Robolectric.buildActivity(ReassureSettingActivity.class).setup();
        ReassureSettingActivity a = c.get();
        assertEquals(a.getString(R.string.reassure_setting_activity_title),
                ((TextView) a.findViewById(R.id.pagetitle)).getText().toString());
        // Preference keys and view names differ: sender_edit_text fills senderEditText and
        // address_name2 fills address_edit_text2, while the subject and body keys match their view
        // names.
        assertEquals("山田", field(a, "senderEditText").getText().toString());
        assertEquals("b@example.jp", field(a, "address_edit_text2").getText().toString());
        assertEquals("件名5", field(a, "safety_subject5").getText().toString());
        assertEquals("本文5", field(a, "safety_body5").getText().toString());

        field(a, "address_edit_text1").setText("a@example.jp");
        field(a, "address_edit_text3").setText("not-an-address");
        field(a, "safety_body1").setText("元気です");
        field(a, "senderEditText").setText("山田花子");
        assertEquals(View.GONE, a.findViewById(R.id.senderMsg).getVisibility());
        // Pausing is what writes the fields to the preferences, so nothing is read back before
        // this call.
        c.pause();
        assertEquals("a@example.jp", prefs.getString("address_button1", ""));
        assertEquals("a@example.jp", prefs.getString("address_name1", ""));
        assertEquals("not-an-address", prefs.getString("address_name3", ""));
        assertEquals("", prefs.getString("address_button3", ""));
        assertEquals("元気です", prefs.getString("safety_body1", ""));
        assertEquals("山田花子", prefs.getString("sender_edit_text", ""));

        InputMethodManager imm = (InputMethodManager) a.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // For each field the keyboard is shown on it, then its focus-loss listener is called
        // directly; the activity must hide the keyboard, and the field name labels any failure.
        for (String name : new String[]{"senderEditText", "safety_subject1", "safety_body1"}) {
            EditText f = field(a, name);
            imm.showSoftInput(f, 0);
            f.getOnFocusChangeListener().onFocusChange(f, false);
            assertFalse(name, shadowOf(imm).isSoftInputVisible());
        }
        // isFinishing is already true straight after the click.
        a.findViewById(R.id.base_setting_back_button).performClick();
        assertTrue(a.isFinishing());
    }

    /** Presses address button n and hands back the picked contact. */
    static void pick(ReassureSettingActivity a, int n, Uri contact) {
        // Each address button starts the picker for a result with request code 3 and ACTION_PICK.
        // The result comes back as RESULT_OK with the contact's Uri as data.
        a.findViewByIdName("address_button" + n).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
    }

    /**
     * Clicks a button of the newest dialog, then runs the main looper so posted work, such as a
     * follow-up dialog, is done before the next assertion.
     */
    static void press(int which) {
        latest().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void pickedContactGivesOneSeveralOrNoAddress() {
        // Registers the contacts the activity will query. The three contacts have one email, two
        // emails, and only a phone.
        ContactsStandIn.register();
        Uri one = ContactsStandIn.add("花子", new String[0], new String[]{"hanako@example.jp"});
        Uri several = ContactsStandIn.add("太郎", new String[0], new String[]{"t1@example.jp", "t2@example.jp"});
        Uri none = ContactsStandIn.add("次郎", new String[]{"0312345678"}, new String[0]);
        ReassureSettingActivity a = Robolectric.setupActivity(ReassureSettingActivity.class);

        pick(a, 2, one);
        // With one address the confirm dialog shows name and address on separate lines, with a
        // Cancel button; OK writes the address into field 2.
        assertTrue(shadowOf(latest()).getMessage().toString().contains("花子\nhanako@example.jp"));
        assertEquals("キャンセル", latest().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("hanako@example.jp", field(a, "address_edit_text2").getText().toString());

        // With two addresses a chooser comes first. Item 1 picks the second address, and OK leads
        // to the same confirm dialog, whose OK fills field 3 only, so field 1 stays empty.
        pick(a, 3, several);
        shadowOf(latest()).clickOnItem(1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(latest()).getMessage().toString().contains("太郎\nt2@example.jp"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("t2@example.jp", field(a, "address_edit_text3").getText().toString());
        assertEquals("", field(a, "address_edit_text1").getText().toString());

        // A contact with no email only shows no_email with the contact's name, and no field
        // changes.
        pick(a, 1, none);
        assertEquals(a.getString(R.string.no_email, "次郎"), shadowOf(latest()).getMessage().toString());
        assertEquals("", field(a, "address_edit_text1").getText().toString());
    }
}
