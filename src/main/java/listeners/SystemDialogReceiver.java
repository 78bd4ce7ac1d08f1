/*
 * Keeps the activity it was made for and calls its onSetup whenever a close-system-dialogs
 * broadcast arrives. Broadcasts with any other action are ignored.
 */
package listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.ne.brivario.home.activity.BaseActivity;

/**
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS (the home key, recent apps) into the activity's onSetup.
 */
public final class SystemDialogReceiver extends BroadcastReceiver {
    public final BaseActivity activity;

    public SystemDialogReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            activity.onSetup();
        }
    }
}
