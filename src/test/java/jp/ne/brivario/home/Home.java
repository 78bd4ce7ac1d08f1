/*
 * Shared helpers for tests that drive MainActivity. start() clears static flags and makes
 * background tasks run inline before building the activity. The other helpers read preferences,
 * the latest dialog and text views. idle() is how every caller flushes the main looper.
 */
package jp.ne.brivario.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.MainActivity;
import jp.ne.brivario.home.testing.MediaInfoStandIn;

/** Starts the home screen as the app does, on the test host, with the app list loaded. */
final class Home {
    static ActivityController<MainActivity> start() {
        MediaInfoStandIn.install();
        // AsyncTasks run on the calling thread, so the app list load finishes inside setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These flags are static and would otherwise carry over from earlier tests in the same
        // process. Clearing them gives every start the same beginning.
        MainActivity.loadInProgress = MainActivity.pendingAddList = MainActivity.pendingTileList = false;
        BaseActivity.resumeFlag = false;
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Starts made during setup are dropped, so a test sees only the starts it causes.
        shadowOf(home.get()).clearNextStartedActivities();
        return home;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the most recent dialog shown. After ShadowAlertDialog.reset() this is null until
     * another dialog is shown.
     */
    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static String text(MainActivity home, String idName) {
        return ((TextView) home.findViewByIdName(idName)).getText().toString();
    }
}
