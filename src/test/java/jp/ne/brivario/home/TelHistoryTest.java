/*
 * Tests TelHistoryActivity against a call log registered through CallLogStandIn and contacts
 * through ContactsStandIn, with call log read and write permission granted before each test. The
 * log is read on another thread, so open and waitFor alternate sleeping with running the main
 * looper until the missed-call list has an adapter. Helpers read row text by building a row
 * through the adapter's getView, and delete a row by clicking its delete icon and confirming. The
 * tests cover the all and missed tabs, the limit row after 100 calls, contact lookup, scroll
 * keeping across a restart, overlapping loads and a refused permission.
 */
package jp.ne.brivario.home;

import static android.provider.CallLog.Calls.INCOMING_TYPE;
import static android.provider.CallLog.Calls.MISSED_TYPE;
import static android.provider.CallLog.Calls.OUTGOING_TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.ne.brivario.home.activity.FusionActivity;
import jp.ne.brivario.home.activity.TelHistoryActivity;
import jp.ne.brivario.home.testing.CallLogStandIn;
import jp.ne.brivario.home.testing.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class TelHistoryTest {

    /**
     * Registered anew in setUp. Tests add calls as number, type and time, and logSize counts what
     * remains after deletes.
     */
    private CallLogStandIn log;
    /**
     * Kept so tests can drive pause, resume and restart on the activity built by open or directly.
     */
    private ActivityController<TelHistoryActivity> controller;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        log = CallLogStandIn.register();
        ContactsStandIn.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
    }

    /**
     * open waits until the missed-call list's adapter is set, and the tests then read either list.
     */
    private TelHistoryActivity open(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(TelHistoryActivity.class, intent).setup();
        TelHistoryActivity a = controller.get();
        waitFor(() -> list(a, R.id.history_missed_call_list).getAdapter() != null);
        return a;
    }

    /** Runs the main looper (and its layout frames) until done, while the reading thread works. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms sleep plus 20 ms of looper time, about five seconds of real
        // time. Then a further 100 ms of looper time runs whether or not done became true, so a
        // condition that never holds lets the assertions fail instead of hanging.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ListView list(TelHistoryActivity a, int id) {
        return a.findViewById(id);
    }

    private static String text(ListView l, int position, int id) {
        // A null convertView builds a fresh row, so the text is what the adapter would show at
        // that position even when the row is not on screen.
        View row = l.getAdapter().getView(position, null, l);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Confirms the delete of row position through the row's delete icon. */
    private static void delete(ListView l, int position) {
        l.getAdapter().getView(position, null, l).findViewById(R.id.delete_image).performClick();
        // The newest alert dialog is taken as the delete confirmation, and the looper runs so the
        // deletion's posted work updates the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int logSize() {
        return log.query(CallLog.Calls.CONTENT_URI, null, null, null, null).getCount();
    }

    @Test
    public void dialerCallLogButtonOpensHistoryAndDeletesACall() throws Exception {
        // The time orders the rows: the call at 2000 is newer and comes first. Numbers are shown
        // formatted, so 09011112222 appears as 090-1111-2222.
        log.add("0312345678", OUTGOING_TYPE, 1000);
        log.add("09011112222", INCOMING_TYPE, 2000);
        FusionActivity dialer = Robolectric.buildActivity(FusionActivity.class).setup().get();
        dialer.findViewById(R.id.dial_history_button).performClick();
        Intent intent = shadowOf(dialer).getNextStartedActivity();
        // The type is resolved before resolveActivity so the package manager matches the intent as
        // the system would, proving the dialer's button reaches TelHistoryActivity.
        intent.setType(intent.resolveType(app));
        assertEquals(TelHistoryActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        TelHistoryActivity a = open(intent);
        ListView all = list(a, R.id.history_all_list);
        assertEquals(2, all.getCount());
        assertEquals("090-1111-2222", text(all, 0, R.id.tel_history_name));
        // The date text starts with a five-character call type tag: a bracketed word and a space.
        assertEquals("[着信] ", text(all, 0, R.id.tel_history_date).substring(0, 5));
        assertEquals("[発信] ", text(all, 1, R.id.tel_history_date).substring(0, 5));
        // The first laid-out row must be 72 pixels high.
        assertEquals(72, all.getChildAt(0).getHeight());

        // The delete button switches the screen to delete mode, titled history_default_title;
        // delete() then uses the rows' delete icons.
        a.findViewById(R.id.tel_history_delete_button).performClick();
        assertEquals(a.getString(R.string.history_default_title),
                ((TextView) a.findViewById(R.id.delete_tel_history_title)).getText().toString());
        delete(all, 0);
        // Deleting the newest row removes it from both the log and the list, leaving the outgoing
        // call formatted as 03-1234-5678.
        assertEquals(1, logSize());
        assertEquals(1, all.getCount());
        assertEquals("03-1234-5678", text(all, 0, R.id.tel_history_name));
    }

    @Test
    public void missedTabListsMissedCallsAndDeleteThereLeavesBothLists() throws Exception {
        log.add("0312345678", MISSED_TYPE, 1000);
        log.add("0312345679", INCOMING_TYPE, 2000);
        TelHistoryActivity a = open(null);
        ListView all = list(a, R.id.history_all_list), missed = list(a, R.id.history_missed_call_list);
        // The missed list is hidden until its tab is chosen; the tabs swap the two lists'
        // visibility.
        assertEquals(View.GONE, missed.getVisibility());

        a.findViewById(R.id.select_missedCall).performClick();
        assertEquals(View.VISIBLE, missed.getVisibility());
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(1, missed.getCount());
        assertEquals("[不在] ", text(missed, 0, R.id.tel_history_date).substring(0, 5));

        // Deleting from the missed list also drops that call from the all list, leaving only the
        // incoming call.
        delete(missed, 0);
        assertEquals(0, missed.getCount());
        assertEquals(1, all.getCount());
        assertEquals("03-1234-5679", text(all, 0, R.id.tel_history_name));

        a.findViewById(R.id.select_all).performClick();
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(View.GONE, missed.getVisibility());
    }

    @Test
    public void limitRowEndsListAfterHundredCallsAndFollowsDeletes() throws Exception {
        // 101 calls are one more than the 100 the list shows. Numbers run from 0310000000 to
        // 0310000100, and the last one added has the newest time.
        for (int i = 0; i < 101; i++) {
            log.add("03" + (10000000 + i), INCOMING_TYPE, 1000 + i);
        }
        TelHistoryActivity a = open(null);
        ListView all = list(a, R.id.history_all_list);
        String over = a.getString(R.string.fusion_history_over);
        // The count is 100 calls plus a limit row at position 100 holding fusion_history_over;
        // clicking it opens no dialog.
        assertEquals(101, all.getCount());
        assertEquals(over, text(all, 100, R.id.tel_history_name));
        all.performItemClick(all.getAdapter().getView(100, null, all), 100, 100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The 101st call moves up into the freed place before the limit row.
        delete(all, 0);
        assertEquals(101, all.getCount());
        // After one delete 100 calls remain, so the oldest call, 0310000000, becomes row 99, shown
        // as 03-1000-0000, and the limit row stays.
        assertEquals("03-1000-0000", text(all, 99, R.id.tel_history_name));
        assertEquals(over, text(all, 100, R.id.tel_history_name));

        // Fewer than 100 calls left: the limit row goes.
        delete(all, 0);
        // With 99 calls left the count equals the number of calls, and the oldest call is the last
        // row.
        assertEquals(99, all.getCount());
        assertEquals("03-1000-0000", text(all, 98, R.id.tel_history_name));
    }

    @Test
    public void numbersAreLookedUpInContacts() throws Exception {
        // The log number 0312345678 matches the contact stored as 03-1234-5678, so its row shows
        // the contact name; the unknown 0120444444 is shown formatted.
        ContactsStandIn.add("山田太郎", new String[]{"03-1234-5678"}, new String[0]);
        log.add("0312345678", INCOMING_TYPE, 2000);
        log.add("0120444444", MISSED_TYPE, 1000);
        TelHistoryActivity a = open(null);
        ListView all = list(a, R.id.history_all_list);
        assertEquals("山田太郎", text(all, 0, R.id.tel_history_name));
        assertEquals("0120-444-444", text(all, 1, R.id.tel_history_name));

        // For a known number the append frame edits that contact through its lookup URI. For an
        // unknown number it inserts a new contact with the formatted number in the phone extra.
        all.getAdapter().getView(0, null, all).findViewById(R.id.address_append_frame).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/lookup/key1/1", edit.getDataString());

        all.getAdapter().getView(1, null, all).findViewById(R.id.address_append_frame).performClick();
        Intent insert = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("0120-444-444", insert.getStringExtra("phone"));
    }

    @Test
    public void scrollPositionIsKeptAcrossAVisitToTheContactsEditor() throws Exception {
        for (int i = 0; i < 60; i++) {
            log.add("03" + (10000000 + i), INCOMING_TYPE, 1000 + i);
        }
        ListView all = list(open(null), R.id.history_all_list);
        // With 60 rows the list can really scroll to 30, and waitFor runs layout until it has.
        all.setSelection(30);
        waitFor(() -> all.getFirstVisiblePosition() == 30);
        // Clicking the append frame on the top visible row leaves the activity for the contacts
        // editor.
        all.getChildAt(0).findViewById(R.id.address_append_frame).performClick();

        Object before = all.getAdapter();
        // The full cycle back to resume reloads the list, seen as a new adapter, and the first
        // visible position must come back as 30.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> all.getAdapter() != before);
        assertEquals(30, all.getFirstVisiblePosition());
    }

    @Test
    public void aPauseOrAnotherLoadWhileRowsAreShownKeepsTheListWhole() throws Exception {
        for (int i = 0; i < 101; i++) {
            log.add("03" + (10000000 + i), INCOMING_TYPE, 1000 + i);
        }
        ListView all = list(open(null), R.id.history_all_list);
        // Paused, the list is told that its rows went, so no layout meets a stale count
        controller.pause();
        // The list's own count must match its adapter's right after the pause.
        assertEquals(all.getAdapter().getCount(), all.getCount());

        // Two loads at once each fill their own lists
        controller.resume().pause().resume();
        Thread.sleep(500);
        waitFor(() -> all.getCount() > 0);
        // The result must be all 101 rows with the limit row last, neither doubled nor partial.
        assertEquals(101, all.getCount());
        assertEquals(app.getString(R.string.fusion_history_over), text(all, 100, R.id.tel_history_name));
    }

    @Test
    public void aRefusedCallLogPermissionIsNotAskedForAgainOnResume() throws Exception {
        // Only READ_CALL_LOG is denied, overriding the grant from setUp for that permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        controller = Robolectric.buildActivity(TelHistoryActivity.class).setup();
        TelHistoryActivity a = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CALL_LOG, asked.requestedPermissions[0]);
        // The refusal, handed back as the system does
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // The refusal brings a dialog titled permission_dialog_title_non_show with the
        // permission's display name.
        assertEquals(a.getString(R.string.permission_dialog_title_non_show, "通話履歴の読み取り"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        controller.pause().resume();
        // The very same request object after pause and resume shows that no new request was made.
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
    }
}
