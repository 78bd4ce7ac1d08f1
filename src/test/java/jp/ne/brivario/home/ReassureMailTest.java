/*
 * Walks the reassure-mail tile on the home screen. Tapping it opens an address list, then a
 * template list, then a confirmation, each a fragment found by its tag. The final send goes to a
 * local mail host. home() seeds the preferences the flow reads, send() walks the whole successful
 * path, and notice() finds any ButtonDialogFragment shown for an error.
 */
package jp.ne.brivario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.ButtonDialogFragment;

import jp.ne.brivario.home.activity.MainActivity;
import jp.ne.brivario.home.activity.ReassureSettingActivity;
import jp.ne.brivario.home.testing.GreenMailHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReassureMailTest {
    GreenMailHost server;
    MainActivity a;

    /**
     * The password travels through a system property, so it is cleared after each test to keep it
     * out of the next one.
     */
    @After
    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("mail.smtp.password");
    }

    /** The home screen with the reassure-mail tile, two addresses (1 and 3) and template 2 set. */
    void home() {
        // Preferences are written after start, so the flow reads them when the tile is tapped, not
        // during the load.
        a = Home.start().get();
        Home.prefs().edit().putString("1_appName", a.getString(R.string.action_key_reassure_mail))
                .putString("sender_edit_text", "山田")
                .putString("address_name1", "mother@example.jp").putString("address_button1", "mother@example.jp")
                .putString("address_name3", "son@example.jp").putString("address_button3", "son@example.jp")
                .putString("safety_subject2", "無事です").putString("safety_body2", "家にいます。").commit();
    }

    void tap() {
        a.findViewByIdName("application_button1").performClick();
        Home.idle();
    }

    Fragment tag(String tag) {
        return a.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Clicks the row at index in the fragment's list, which chooses it and moves the flow to the
     * next dialog.
     */
    void choose(String tag, int index) {
        ((ListView) tag(tag).getView().findViewById(android.R.id.list)).performItemClick(null, index, index);
        Home.idle();
    }

    void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        Home.idle();
    }

    /**
     * Returns the first ButtonDialogFragment attached, or null when there is none.
     */
    ButtonDialogFragment notice() {
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f instanceof ButtonDialogFragment) {
                return (ButtonDialogFragment) f;
            }
        }
        return null;
    }

    /** Chooses the second address and the second template, then presses 送信. */
    void send() {
        tap();
        ListView addresses = tag("setting_address_tag").getView().findViewById(android.R.id.list);
        // Only addresses 1 and 3 have both their name and button keys set, so the list holds two
        // rows.
        assertEquals(2, addresses.getCount());
        // Light text on the dark dialog
        TextView row = (TextView) addresses.getAdapter().getView(0, null, addresses);
        assertTrue(Color.luminance(row.getCurrentTextColor()) > 0.5f);
        choose("setting_address_tag", 1);
        // Choosing an address closes the address list before the template list is used.
        assertNull(tag("setting_address_tag"));
        choose("setting_template_tag", 1);
        String confirm = ((TextView) tag("check_submit_tag").getView().findViewById(R.id.confirm_message_text)).getText().toString();
        assertTrue(confirm, confirm.contains("son@example.jp") && confirm.contains("無事です") && confirm.contains("家にいます。"));
        // Resuming the home screen while the confirmation is open must leave that confirmation in
        // place, because it is found by tag afterwards.
        a.onResume();
        Home.idle();
        click(tag("check_submit_tag"), R.id.dialog_positive_button);
        assertNull(tag("check_submit_tag"));
    }

    @Test
    public void chosenMessageArrives() throws Exception {
        // The host accepts this account and password, and the same password reaches the app
        // through the system property.
        server = new GreenMailHost("sender@mail.example", "the account's password");
        System.setProperty("mail.smtp.password", "the account's password");
        home();
        send();
        List<String[]> got = server.received();
        assertEquals(1, got.size());
        // Each received message is read by index: recipient, subject, sender name and body.
        assertEquals("son@example.jp", got.get(0)[0]);
        assertEquals("無事です", got.get(0)[1]);
        assertEquals("山田", got.get(0)[2]);
        // The body is expected to end with the mail footer. CRLF line endings from the mail
        // transport are normalised before comparing.
        assertEquals("家にいます。" + a.getString(R.string.mail_footer), got.get(0)[3].replace("\r\n", "\n"));
        assertEquals(a.getString(R.string.mail_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingAddressOrTemplateIsNamedAndOpensSettings() {
        a = Home.start().get();
        // Address 2 has a name but no button value, which counts as no address and points the user
        // to the settings screen.
        Home.prefs().edit().putString("1_appName", a.getString(R.string.action_key_reassure_mail))
                .putString("address_name2", "x@example.jp").commit();
        tap();
        assertEquals(a.getString(R.string.reassure_no_address), notice().message);
        click(notice(), R.id.dialog_close_button);
        assertNull(notice());
        assertEquals(ReassureSettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With address 2 complete but every template body blank, the flow stops at the template
        // notice and no address list opens.
        Home.prefs().edit().putString("address_button2", "x@example.jp").commit();
        for (int i = 1; i <= 5; i++) {
            Home.prefs().edit().putString("safety_body" + i, "").commit();
        }
        tap();
        assertEquals(a.getString(R.string.reassure_no_template), notice().message);
        assertNull(tag("setting_address_tag"));
    }

    @Test
    public void cancelledListsAndARefusedSend() throws Exception {
        // The system property is never set here, so the host refuses the send.
        server = new GreenMailHost("sender@mail.example", "another password");
        home();
        tap();
        // Cancelling at each of the three steps in turn closes that dialog without going on to the
        // next.
        click(tag("setting_address_tag"), R.id.dialog_negative_button);
        assertNull(tag("setting_address_tag"));
        tap();
        choose("setting_address_tag", 0);
        click(tag("setting_template_tag"), R.id.dialog_negative_button);
        assertNull(tag("setting_template_tag"));
        tap();
        choose("setting_address_tag", 0);
        choose("setting_template_tag", 0);
        click(tag("check_submit_tag"), R.id.dialog_negative_button);
        assertNull(tag("check_submit_tag"));

        send();
        assertEquals(0, server.received().size());
        // Nothing arrives, and the failure notice names the reassure-mail feature.
        assertEquals(a.getString(R.string.mail_error_failed, a.getString(R.string.reassure_mail_name)), notice().message);
        click(notice(), R.id.dialog_close_button);
        assertNull(notice());
    }
}
