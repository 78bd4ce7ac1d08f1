/*
 * Writes info-level log lines of the form "ActivityName id_entry_name" for button presses,
 * optionally followed by an extra string and a flag.
 */
package jp.ne.brivario.home.util;

import android.content.Context;
import android.util.Log;

// Writes each button press to the log: the screen, the button's id name and the caller's extras
public final class ButtonLogger {

    private static final String TAG = "ButtonLogger";

    public static void log(Context context, int id) {
        // getResourceEntryName throws Resources.NotFoundException for an id that has no resource
        // entry.
        Log.i(TAG, context.getClass().getSimpleName() + " " + context.getResources().getResourceEntryName(id));
    }

    public static void logWithExtra(Context context, int id, String extra, boolean flag) {
        Log.i(TAG, context.getClass().getSimpleName() + " " + context.getResources().getResourceEntryName(id)
                + " " + extra + " " + flag);
    }
}
