/*
 * Applies two API 29 Notification.Builder options to the missed-call builder, each returning the
 * same builder for chaining. Callers must reach it only on API 29 or later.
 */
package app.notification;

import android.app.Notification;

/**
 * API 29 以上の通知ビルダーの設定（不在着信通知用）
 */
public final class NotificationBuilderApi29 {

    private NotificationBuilderApi29() {
    }

    public static Notification.Builder applyContextualActions(Notification.Builder builder) {
        return builder.setAllowSystemGeneratedContextualActions(true);
    }

    public static Notification.Builder applyBubbleMetadata(Notification.Builder builder) {
        // null leaves the notification without bubble metadata.
        return builder.setBubbleMetadata(null);
    }
}
