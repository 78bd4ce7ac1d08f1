/*
 * Sends clicks on the home screen's buttons and tiles to the launch helpers; what first and second
 * mean depends on mode. A tile click finds its slot through indexMap and reads the app from
 * MainActivity's prefs at click time. Because of that, a later change to a tile's app takes effect
 * without replacing the listener.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.util.AppHelper;
import app.util.AppUtils;

import java.util.HashMap;

import jp.ne.brivario.home.activity.MainActivity;

/**
 * メイン画面のボタンとタイルのクリック処理：mode指定（0-2）
 * mode 0 starts an intent for an action and an optional data URI (network and camera buttons),
 * mode 1 runs an app given by name and title (mail button), and the tile form (mode 2) runs
 * AppUtils.handleAction with the tile's stored name and title.
 */
public final class HomeActionClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    /**
     * Mode 0 holds the intent action, mode 1 the app name, and mode 2 the resource name of the
     * tile's view id.
     */
    public final String first;
    /**
     * Mode 0 holds the data URI, which is skipped when empty. Mode 1 holds the title. In mode 2 it
     * is always empty.
     */
    public final String second;
    /**
     * Maps view resource ids to tile indexes. It is null outside mode 2, where it is never read.
     */
    public final HashMap indexMap;

    public HomeActionClickListener(MainActivity activity, String first, String second, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.indexMap = null;
    }

    public HomeActionClickListener(MainActivity activity, HashMap indexMap, String buttonId) {
        this.mode = 2;
        this.activity = activity;
        this.first = buttonId;
        this.second = "";
        this.indexMap = indexMap;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0 -> {
                Intent intent = new Intent(first);
                if (!TextUtils.isEmpty(second)) {
                    intent.setData(Uri.parse(second));
                }
                AppHelper.startActivity(activity, intent);
            }
            // handleAction takes the title before the name, so second is passed before first.
            case 1 -> AppUtils.handleAction(activity, second, first);
            default -> {
                // タイル番号から登録されたアプリ名とタイトルを読む
                Integer index = (Integer) indexMap.get(AppHelper.getResourceId(activity, first, "id"));
                // A tile with nothing registered reads as empty strings, and those are passed on
                // to handleAction.
                String name = activity.prefs.getString(index + "_appName", "");
                String title = activity.prefs.getString(index + "_appTitle", "");
                AppUtils.handleAction(activity, title, name);
            }
        }
    }
}
