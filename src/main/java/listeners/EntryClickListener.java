/*
 * Handles clicks on home-screen entries. It builds an explicit intent for className in this app's
 * package, adds mode as an extra and starts it through AppHelper.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.util.AppHelper;

import jp.ne.brivario.home.activity.AppListActivity;
import jp.ne.brivario.home.activity.MainActivity;

/**
 * Opens the screen named by className with its "mode" extra.
 */
public final class EntryClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String className;
    public final int mode;

    public EntryClickListener(MainActivity activity, String className, int mode) {
        this.activity = activity;
        this.className = className;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // While MainInitTask still loads the app list, it opens the list itself when done.
        if (MainActivity.appListLoading && mode == 0
                && AppListActivity.class.getCanonicalName().equals(className)) {
            MainActivity.pendingAddList = true;
            return;
        }
        Intent intent = new Intent();
        // className must be the fully qualified name of an activity in this app's package.
        intent.setClassName(activity.getPackageName(), className);
        intent.putExtra("mode", mode);
        AppHelper.startActivity(activity, intent);
    }
}
