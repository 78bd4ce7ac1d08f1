/*
 * Posted to the main thread with a source object and a code, and run switches on the code. Code 3
 * casts the source to MenuRefreshRunnable, its owner to MainActivity, and its info, item and menu
 * fields to SimpleDateFormat. Any other code does nothing.
 */
package tasks;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.listeners.MenuRefreshRunnable;
import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.MainActivity;

/**
 * Runs on the main thread what a background runnable hands on. Code 3 shows the date, the time
 * and the day of the week on the home screen, in the three formats its MenuRefreshRunnable holds.
 */
public final class DispatchRunnable implements Runnable {
    public final Object source;
    public final int code;

    public DispatchRunnable(Object source, int code) {
        this.source = source;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (code) {
            case 3: {
                // A source of any other type makes this cast throw ClassCastException.
                MenuRefreshRunnable refresh = (MenuRefreshRunnable) source;
                MainActivity activity = (MainActivity) refresh.owner;
                // One Date is used for all three views, so the date, time and weekday agree even
                // at midnight.
                Date now = new Date();
                TextView date = activity.findViewById(R.id.textView_date);
                TextView time = activity.findViewById(R.id.textView_time);
                TextView dayOfWeek = activity.findViewById(R.id.textView_dayOfWeek);
                // The layout is gone once the activity is destroyed
                if (date == null || time == null || dayOfWeek == null) {
                    return;
                }
                date.setText(((SimpleDateFormat) refresh.info).format(now));
                time.setText(((SimpleDateFormat) refresh.item).format(now));
                dayOfWeek.setText(((SimpleDateFormat) refresh.menu).format(now));
                break;
            }
        }
    }
}
