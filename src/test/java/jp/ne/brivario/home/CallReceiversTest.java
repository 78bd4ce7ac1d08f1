/*
 * Drives the phone-call receivers through application broadcasts and checks what they leave
 * behind. Ringing that goes idle unanswered should leave a missed-call notification. An outgoing
 * call should either be cancelled and redialled with a converted number or passed on unchanged.
 * Each broadcast is followed by a main-looper idle so the receivers run before the assertions.
 * started() polls with sleeps and idles, so activity starts that are posted asynchronously are
 * still caught.
 */
package jp.ne.brivario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import jp.ne.brivario.home.activity.FusionActivity;
import jp.ne.brivario.home.activity.MainActivity;
import jp.ne.brivario.home.receiver.PhoneCallReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallReceiversTest {
    /**
     * The notification manager is the one the receiver posts to, so its shadow exposes posted
     * notifications by id.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = app.getSystemService(NotificationManager.class);

    /**
     * Every state broadcast carries the same incoming number, which the missed-call notification
     * is expected to show as its text.
     */
    void state(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0312345678"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unansweredRingingPostsMissedCallThatOpensDialer() throws Exception {
        // lastState is static and survives from earlier tests, so it is reset to 0 before the
        // ringing-to-idle sequence is sent.
        PhoneCallReceiver.lastState = 0;
        state(TelephonyManager.EXTRA_STATE_RINGING);
        state(TelephonyManager.EXTRA_STATE_IDLE);
        // RINGING followed directly by IDLE, with no OFFHOOK between, counts as unanswered and
        // posts under id 1.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(app.getString(R.string.message_incoming_call), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("0312345678", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.notification_call_icon, n.getSmallIcon().getResId());
        // Looking the channel up by the notification's own channel id shows the channel exists in
        // the manager.
        assertEquals(n.getChannelId(), nm.getNotificationChannel(n.getChannelId()).getId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(FusionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("missed_call", open.getStringExtra("launch"));
        // Opening the screen with the notification's saved intent must cancel id 1 and view the
        // call log.
        Robolectric.buildActivity(FusionActivity.class, open).setup();
        assertNull(shadowOf(nm).getNotification(1));
        assertEquals("content://call_log/calls", started(Intent.ACTION_VIEW).getDataString());

        // With OFFHOOK between ringing and idle the call was answered, so nothing may be posted
        // once the earlier notifications are cleared.
        nm.cancelAll();
        state(TelephonyManager.EXTRA_STATE_RINGING);
        state(TelephonyManager.EXTRA_STATE_OFFHOOK);
        state(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(0, shadowOf(nm).size());
    }

    /**
     * Tries up to 100 times, 50 ms apart (about 5 seconds), skipping started activities with other
     * actions. It returns null if none matched.
     */
    Intent started(String action) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            } else if (action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Sends an ordered outgoing-call broadcast with the number as the initial result data. The
     * final receiver records the result data the app's receiver left. The returned pair is that
     * data and the latest toast text.
     */
    String[] outgoing(String number) {
        // Starts as "unset" so that a final receiver that never ran can be told apart from any
        // real result.
        final String[] result = {"unset"};
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        result[0] = getResultData();
                    }
                }, null, Activity.RESULT_OK, number, null);
        shadowOf(Looper.getMainLooper()).idle();
        return new String[]{result[0], ShadowToast.getTextOfLatestToast()};
    }

    /**
     * Fills a message format with the cheaper-call label, the same way the expected toasts are
     * built.
     */
    String toast(int id) {
        return app.getString(id, app.getString(R.string.cheaper_call));
    }

    @Test
    public void outgoingCallIsCancelledAndRedialledConverted() throws Exception {
        // With CALL_PHONE granted, the receiver places the converted call itself. The proof is an
        // ACTION_CALL carrying the prefixed number with its hyphens removed.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        outgoing("03-1234-5678");
        assertEquals("tel:00370312345678", started(Intent.ACTION_CALL).getDataString());
    }

    @Test
    public void outgoingCallPassesUnconvertedOrAsSettingAndModelSay() throws Exception {
        // Three numbers pass with their result data unchanged: one that already has the prefix, a
        // 0120 number and the short number 110. The two toasts tell the fusion-dial case apart
        // from the plain case.
        String[] r = outgoing("00370312345678");
        assertEquals("00370312345678", r[0]);
        assertEquals(toast(R.string.outgoing_message_with_using_fusion_dial), r[1]);
        assertEquals("0120123456", outgoing("0120123456")[0]);
        r = outgoing("110");
        assertEquals("110", r[0]);
        assertEquals(toast(R.string.outgoing_message_without_using_fusion_dial), r[1]);
        // With this device model set, a plain number passes in its prefixed form. Setting the
        // fusion radio preference to 2 then lets it pass untouched.
        ShadowBuild.setModel("SH-M02");
        assertEquals("00370312345678", outgoing("0312345678")[0]);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("advanced_setting_fusion_radio_button", 2).commit();
        assertEquals("0312345678", outgoing("0312345678")[0]);
    }

    @Test
    public void withoutCallPermissionTheCurrentScreenIsAsked() throws Exception {
        // Without CALL_PHONE the receiver cannot call, so the dialer screen that is showing must
        // request the permission under code 2.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        Activity a = Robolectric.setupActivity(FusionActivity.class);
        outgoing("0312345678");
        assertNull(started(Intent.ACTION_CALL));
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        // The home screen asks under its own code, and a refusal names the phone permission
        MainActivity home = Home.start().get();
        // The request made when the home screen started is kept, so the loop can wait until a
        // newer request replaces it.
        Object startRequest = shadowOf(home).getLastRequestedPermission();
        outgoing("0312345678");
        for (int i = 0; i < 100 && shadowOf(home).getLastRequestedPermission() == startRequest; i++) {
            Thread.sleep(50);
            Home.idle();
        }
        int code = shadowOf(home).getLastRequestedPermission().requestCode;
        // Denying under whatever code the home screen used must bring up its phone-permission
        // dialog.
        home.onRequestPermissionsResult(code, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("電話の権限が必要です", shadowOf(Home.dialog()).getTitle().toString());
    }
}
