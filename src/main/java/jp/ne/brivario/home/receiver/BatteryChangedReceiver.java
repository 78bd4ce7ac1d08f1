/*
 * Turns the battery broadcast into a percentage and writes it into the foreground activity's
 * battery text view. It does nothing when no activity is resumed or that activity has no such
 * view.
 */
package jp.ne.brivario.home.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import jp.ne.brivario.home.R;
import jp.ne.brivario.home.common.ActivityHolder;

/**
 * Shows the battery level on the home screen; the home screen registers it while it is in front.
 */
public class BatteryChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = ActivityHolder.getInstance().currentActivity;
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) || activity == null) {
            return;
        }
        TextView textView = activity.findViewById(R.id.textView_battery);
        // When the extra is missing, level falls back to -1, which stops the update, and scale
        // falls back to 100.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (textView == null || level < 0 || scale <= 0) {
            return;
        }
        // The value is an integer percentage, with multiplication before division. For example,
        // level 37 on scale 50 gives 37*100/50 = 74.
        textView.setText(context.getString(R.string.battery_level, level * 100 / scale));
    }
}
