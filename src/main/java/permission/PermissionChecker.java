package permission;

import android.app.Activity;

/**
 * Whether the app should explain why it needs a permission before asking again.
 */
public final class PermissionChecker {
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
