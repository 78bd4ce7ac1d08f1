/*
 * One list-item handler shared by two kinds of owner, chosen by mode. owner is cast to
 * AppListActivity in mode 0 and to ListDialogFragment otherwise, so an owner of the wrong type
 * fails with ClassCastException on the first tap. In mode 0 the tapped row is read from the
 * activity's items by position, so that list must be in the adapter's order.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import app.shortcut.ShortcutItem;
import app.dialog.DialogCallback;
import app.dialog.ListDialogFragment;
import app.util.AppUtils;
import jp.ne.brivario.home.activity.AppListActivity;
import jp.ne.brivario.home.activity.BaseActivity;

/**
 * 一覧の項目タップ時の処理：mode指定（0-1）
 * mode 0 is AppListActivity's list: by the screen's mode it starts the app (0), puts it on the
 * tile in pressedButton (1) or makes it the mail button's app (2). Mode 1 is
 * ListDialogFragment's list, which hands the index to the fragment's callback.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Object owner;

    public ItemClickListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0 -> {
                AppListActivity activity = (AppListActivity) owner;
                ShortcutItem item = activity.items.get(position);
                switch (activity.mode) {
                    case 0 -> AppUtils.handleAction(activity, item.title, item.intent);
                    case 1 -> {
                        // The app is stored under keys prefixed with the tile index in
                        // pressedButton; tile 2, for example, gives 2_appName and 2_appTitle.
                        // These are the keys the home tile listener reads. commit writes
                        // synchronously, so the values are saved before finish closes the list.
                        SharedPreferences.Editor editor = activity.prefs.edit();
                        editor.putString(BaseActivity.pressedButton + "_appName", item.intent);
                        editor.putString(BaseActivity.pressedButton + "_appTitle", item.title);
                        editor.commit();
                        activity.finish();
                    }
                    default -> {
                        // The mail button's app goes under fixed keys rather than tile-indexed
                        // ones, so the whole screen shares one such setting.
                        SharedPreferences.Editor editor = activity.prefs.edit();
                        editor.putString("emailApplicationName", item.intent);
                        editor.putString("emailApplicationTitle", item.title);
                        editor.commit();
                        activity.finish();
                    }
                }
            }
            default -> {
                DialogCallback callback = ((ListDialogFragment) owner).listener;
                // A tap is ignored when the fragment has no listener.
                if (callback != null) {
                    callback.onItemSelected(position);
                }
            }
        }
    }
}
