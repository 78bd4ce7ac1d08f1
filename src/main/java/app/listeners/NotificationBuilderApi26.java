/*
 * Wraps the API 26 Notification.Builder calls used for the missed-call notification. newBuilder
 * makes sure the channel exists and returns a builder bound to it. Each apply method sets one
 * option and returns the same builder, so the calls can be chained. Every method uses API 26
 * classes or methods, so callers must reach this class only on API 26 or later.
 */
package app.listeners;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import jp.ne.brivario.home.R;

/**
 * API 26 以上の通知ビルダーの設定（不在着信通知用）
 */
public final class NotificationBuilderApi26 {
    /**
     * The channel is created only when it is missing, so changing the name or importance here does
     * not affect a channel that already exists on a device.
     */
    public static final String CHANNEL_ID = "missed_call";

    private NotificationBuilderApi26() {
    }

    /**
     * Creates the missed-call channel when it does not exist yet and returns a builder on it.
     */
    public static Notification.Builder newBuilder(Context context) {
        // The system service is fetched by class, a form that needs API 23 or later.
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_missed_call),
                    NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(channel);
        }
        return new Notification.Builder(context, CHANNEL_ID);
    }

    public static Notification.Builder applyBadgeIconType(Notification.Builder builder) {
        // BADGE_ICON_NONE asks launchers not to show a badge icon for this notification.
        return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static Notification.Builder applySettingsText(Notification.Builder builder) {
        // null leaves the notification without settings text.
        return builder.setSettingsText(null);
    }

    public static Notification.Builder applyShortcutId(Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

    public static Notification.Builder applyTimeoutAfter(Notification.Builder builder) {
        // 0 means the notification is never timed out.
        return builder.setTimeoutAfter(0);
    }

    public static Notification.Builder applyGroupAlertBehavior(Notification.Builder builder) {
        // GROUP_ALERT_ALL lets both the group summary and its children sound or vibrate.
        return builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }
}
