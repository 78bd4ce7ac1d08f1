/*
 * Watches phone-state broadcasts and posts a notification when an incoming call stops ringing
 * without being answered. Two static fields carry the previous call state and the ringing number
 * from one broadcast to the next, because each broadcast reaches a fresh receiver instance; they
 * last only while the process lives. Only a change of state is acted on: entering RINGING records
 * the number, and entering IDLE straight from RINGING builds a missed-call notification that opens
 * FusionActivity with the extra launch=missed_call. Every other transition only updates the stored
 * state.
 */
package jp.ne.brivario.home.receiver;

import app.notification.NotificationBuilderApi29;

import app.listeners.NotificationBuilderApi26;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.FusionActivity;

import androidx.collection.ArraySet;

public class PhoneCallReceiver extends BroadcastReceiver {
    // last seen call state and number of the last incoming call
    public static int lastState;
    /**
     * Written only when ringing begins and read when ringing ends; it is null if the broadcast
     * carried no incoming number.
     */
    public static String lastNumber;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The broadcast is expected to carry EXTRA_STATE; the incoming number extra may be absent,
        // giving null.
        String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        String savedNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

        // get phone status
        int state = TelephonyManager.CALL_STATE_IDLE;
        // A state string matching none of the three constants leaves state at CALL_STATE_IDLE.
        if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            state = TelephonyManager.CALL_STATE_IDLE;

        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;

        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        }

        // check call or not
        if (lastState != state) {
            switch (state) {
                // Ringing begins: the number is kept so the IDLE branch can show it.
                case TelephonyManager.CALL_STATE_RINGING:
                    // 着信
                    // start time
                    new Date();

                    // get number
                    lastNumber = savedNumber;

                    break;

                // Example: RINGING then IDLE posts the notification, while RINGING, OFFHOOK, IDLE
                // takes the first branch because lastState is OFFHOOK when IDLE arrives, so an
                // answered call posts nothing.
                case TelephonyManager.CALL_STATE_IDLE:
                    // check non-incoming call
                    if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                        // stop time
                        new Date();

                    } else {
                        // ringing ended without answer: missed call
                        String number = lastNumber;
                        // The number becomes the notification text; with no recorded number the
                        // text is null and only the title shows.
                        CharSequence text = number;

                        List<Object> acts = new ArrayList<>();
                        List<Object> persons = new ArrayList<>();
                        List<Object> invisibleActs = new ArrayList<>();

                        // holds the values applied to the builder
                        Notification notification = new Notification();
                        // This Notification is never posted; its fields only feed the builder
                        // below, so anything not set here reaches the builder as a constructor
                        // default, e.g. flags 0 makes ongoing, only-alert-once and auto-cancel all
                        // false.
                        notification.when = System.currentTimeMillis();
                        notification.audioStreamType = Notification.STREAM_DEFAULT;

                        List<String> peoples = new ArrayList<>();

                        // set icon ID
                        notification.icon = R.drawable.notification_call_icon;

                        // Opaque ARGB accent colour, applied through setColor further down.
                        int color = 0xFFDD2118;

                        // get title and text
                        CharSequence title = context.getString(R.string.message_incoming_call);
                        // Title and text are capped at 5120 characters, so a 6000-character value
                        // keeps its first 5120.
                        if ((title != null) && (title.length() > 5120)) {
                            title = title.subSequence(0, 5120);
                        }
                        // text and number refer to the same object, so the null check on text also
                        // guards number.length().
                        if ((text != null) && (number.length() > 5120)) {
                            text = number.subSequence(0, 5120);
                        }

                        // open launch activity
                        Intent inner = new Intent(Intent.ACTION_MAIN);
                        // NEW_TASK is needed to start an activity from a receiver's context;
                        // CLEAR_TOP closes activities above an existing FusionActivity in its
                        // task.
                        inner.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        inner.addCategory(Intent.CATEGORY_LAUNCHER);
                        inner.setClassName(context.getPackageName(), FusionActivity.class.getCanonicalName());
                        inner.putExtra("launch", "missed_call");
                        // FLAG_CANCEL_CURRENT cancels any matching pending intent before creating
                        // this one, so only the newest notification's tap target stays valid.
                        PendingIntent launchIntent = PendingIntent.getActivity(context, 0, inner, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

                        new ArrayList<>();
                        Bundle extras = new Bundle();
                        String channelId = "missed_call";

                        Notification.Builder builder;
                        // From API 26 the builder is obtained through NotificationBuilderApi26;
                        // older versions use the plain constructor.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // THIS_CODE_REQUIRES_SDK_VERSION_26
                            builder = NotificationBuilderApi26.newBuilder(context);
                        } else {
                            builder = new Notification.Builder(context);
                        }
                        // Copies the prepared Notification fields into the builder; the explicit
                        // nulls and zeros leave content info, large icon, number and progress
                        // unset.
                        builder.setWhen(notification.when)
                                .setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView)
                                .setTicker(notification.tickerText, null)
                                .setVibrate(notification.vibrate)
                                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                                .setDefaults(notification.defaults)
                                .setContentTitle(title).setContentText(text).setContentInfo(null)
                                .setContentIntent(launchIntent).setDeleteIntent(notification.deleteIntent)
                                .setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                                .setLargeIcon((Bitmap) null)
                                .setNumber(0)
                                .setProgress(0, 0, false);
                        // PRIORITY_DEFAULT applies before API 26; from API 26 importance comes
                        // from the notification channel.
                        builder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_DEFAULT);

                        // add actions (the list is always empty here)
                        Iterator<Object> actIt = acts.iterator();
                        if (actIt.hasNext()) {
                            actIt.next().getClass();
                            throw new ClassCastException();
                        }

                        // Displays the when timestamp captured while the notification was
                        // prepared.
                        builder.setShowWhen(true);
                        builder.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null);
                        // VISIBILITY_PRIVATE shows the notification on a secure lock screen with
                        // its content hidden.
                        builder.setCategory(null).setColor(color).setVisibility(Notification.VISIBILITY_PRIVATE)
                                .setPublicVersion(null).setSound(notification.sound, notification.audioAttributes);
                        List<String> people = peoples;
                        // Before API 28 person names and people are merged through an ArraySet,
                        // which keeps one entry per distinct string.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            // merge person names into the people list
                            List<String> personNames = new ArrayList<>(persons.size());
                            Iterator<Object> personIt = persons.iterator();
                            if (personIt.hasNext()) {
                                personIt.next().getClass();
                                throw new ClassCastException();
                            }
                            ArraySet<String> arraySet = new ArraySet<>(personNames.size() + people.size());
                            arraySet.addAll(personNames);
                            arraySet.addAll(people);
                            people = new ArrayList<>(arraySet);
                        }
                        if (!people.isEmpty()) {
                            for (String person : people) {
                                builder.addPerson(person);
                            }
                        }

                        Bundle extras2;
                        if (invisibleActs.size() > 0) {
                            extras2 = new Bundle();
                            Bundle extras4 = extras2.getBundle("android.car.EXTENSIONS");
                            if (extras4 == null) {
                                extras4 = new Bundle();
                            }
                            Bundle extras5 = new Bundle(extras4);
                            Bundle invisibleExtras = new Bundle();
                            if (invisibleActs.size() > 0) {
                                Integer.toString(0);
                                if (invisibleActs.get(0) == null) {
                                    new Bundle();
                                    throw null;
                                }
                                throw new ClassCastException();
                            }
                            extras4.putBundle("invisible_actions", invisibleExtras);
                            extras5.putBundle("invisible_actions", invisibleExtras);
                            extras2.putBundle("android.car.EXTENSIONS", extras4);
                            extras.putBundle("android.car.EXTENSIONS", extras5);
                        } else {
                            extras2 = null;
                        }
                        builder.setExtras(extras2).setRemoteInputHistory((CharSequence[]) null);
                        // On API 26 and later the builder passes through the
                        // NotificationBuilderApi26 helpers in this nesting order, each returning
                        // the builder for the next.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationBuilderApi26.applyGroupAlertBehavior(
                                    NotificationBuilderApi26.applyTimeoutAfter(
                                            NotificationBuilderApi26.applyShortcutId(
                                                    NotificationBuilderApi26.applySettingsText(
                                                            NotificationBuilderApi26.applyBadgeIconType(builder)))));
                            // channelId is the literal missed_call, so on API 26 and later this
                            // always clears sound, defaults, lights and vibration on the builder,
                            // leaving them to the channel, which governs them from that version.
                            if (!TextUtils.isEmpty(channelId)) {
                                builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // THIS_CODE_REQUIRES_SDK_VERSION_28
                            Iterator<Object> it = persons.iterator();
                            if (it.hasNext()) {
                                it.next().getClass();
                                throw new ClassCastException();
                            }
                        }
                        // On API 29 and later the builder also passes through the
                        // NotificationBuilderApi29 helpers.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            NotificationBuilderApi29.applyContextualActions(builder);
                            NotificationBuilderApi29.applyBubbleMetadata(builder);
                        }
                        Notification notice;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notice = builder.build();
                        } else {
                            notice = builder.build();
                        }
                        // The fixed id 1 makes each missed call replace the previous missed-call
                        // notification; getSystemService with a class argument needs API 23.
                        context.getSystemService(NotificationManager.class).notify(1, notice);
                    }
                    break;
            }

            // Updated only on a change and only after the switch, so the IDLE branch above still
            // sees the previous state.
            lastState = state;
        }
    }
}
