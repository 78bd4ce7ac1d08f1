/*
 * Checks for and requests the CALL_PHONE runtime permission. requestPermissions picks the request
 * code from the activity's type, so the result comes back to that activity's result handler under
 * a code it knows.
 */
package jp.ne.brivario.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 権限の確認と要求
 */
public final class PermissionHelper {
    /**
     * The dialer's request code for the call permission, so FusionActivity's result handler shows
     * the call-permission dialogs on a denial.
     */
    public static final int REQUEST_CODE_CALL = 2;

    /**
     * The private constructor means the class is used only through its static members.
     */
    private PermissionHelper() {
    }

    public static boolean hasCallPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Callers may be on a worker thread; the request is made on the activity's UI thread, under
     * the code for the call permission that the activity's result handler knows.
     */
    public static void requestPermissions(final Activity activity, final String[] permissions) {
        // The Runnable captures the final parameters, so it can request the permissions later on
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // MainActivity gets code 1, and every other activity gets REQUEST_CODE_CALL (2).
                ActivityCompat.requestPermissions(activity, permissions,
                        activity instanceof MainActivity ? 1 : REQUEST_CODE_CALL);
            }
        });
    }
}
