package app.browser;

import android.app.ActivityOptions;

// API 34 以降の ActivityOptions の設定
public final class ActivityOptionsHelper {

    /**
     * Sets whether the launched browser may learn this app's identity (API 34 and above).
     */
    public static void setEnabled(ActivityOptions options, boolean enabled) {
        options.setShareIdentityEnabled(enabled);
    }
}
