/*
 * Lifecycle callbacks that track this app's foreground activity in one process-wide instance,
 * which is created lazily. Readers such as BatteryChangedReceiver get currentActivity through
 * getInstance and must allow for null.
 */
package jp.ne.brivario.home.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 前面にある画面を保持する。
 * HomeApplication が登録し、再開した画面を保持して一時停止で手放す。
 */
public final class ActivityHolder implements Application.ActivityLifecycleCallbacks {
    public static ActivityHolder instance;

    /**
     * The resumed activity, or null while none of this app's screens is in front.
     */
    public Activity currentActivity;

    /**
     * Synchronized, so two first calls on different threads still create only one instance.
     */
    public static synchronized ActivityHolder getInstance() {
        if (instance == null) {
            instance = new ActivityHolder();
        }
        return instance;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Clears the field only when the pausing activity is the one held. A resume of a different
        // activity recorded earlier is therefore not undone.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
