/*
 * Builds the launcher's app list off the UI thread: onPreExecute resets the shared list state,
 * doInBackground fills it in a fixed order, and onPostExecute clears the loading flags and opens
 * the app list screen if one was requested. State lives in static fields of MainActivity and
 * ShortcutCache, so separate task instances coordinate through those flags rather than through
 * their own fields. The activity field must be assigned before execute; while it is null, the
 * background and post steps return at once.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.database.ShortcutDatabase;
import app.util.AppHelper;
import app.shortcut.ShortcutCache;
import app.shortcut.ShortcutLoader;
import app.util.AppUtils;
import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.AppListActivity;
import jp.ne.brivario.home.activity.MainActivity;

// アプリ一覧の初期データをバックグラウンドで読み込むタスク
public final class MainInitTask extends AsyncTask {

    // 実行前に外部から設定される
    public MainActivity activity;
    /**
     * Supplied by the constructor; only its trueValue is read here, and every other call goes
     * through the activity field.
     */
    public final MainActivity owner;

    public MainInitTask(MainActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onPreExecute()
    {
        super.onPreExecute();
        // loadInProgress stays true while a background load is running, so a second task started
        // meanwhile keeps the shared shortcut list and used-name set instead of emptying them.
        if (!MainActivity.loadInProgress) {
            ShortcutCache.cache = new ArrayList<>();

            MainActivity activity = this.activity;
            if(activity != null) {
                activity.usedNames = new HashSet<>();
                // Clearing appListLoaded makes the next doInBackground rebuild the list instead of
                // returning early.
                MainActivity.appListLoaded = false;
            }
        }

        // Both flags are set on every run, including a run that skips the reset; onPostExecute
        // clears them only when no load remains in progress.
        MainActivity.needsRefresh = true;
        MainActivity.appListLoading = true;
    }

    @Override
    public final Object doInBackground(Object[] notUsed)
    {
        MainActivity activity = this.activity;
        if (activity == null) {
            return null;
        }

        // 読み込み済みであれば何もしない
        if (MainActivity.appListLoaded) {
            // An already loaded list ends the task here and leaves loadInProgress unchanged.
            return null;
        }
        MainActivity.loadInProgress = true;

        AppUtils.getInstance(activity);

        // ランチャーに表示されるアクティビティの一覧を取得する
        MainActivity.itemList = AppUtils.queryLauncherActivities(Intent.CATEGORY_LAUNCHER);

        // 当アプリ自身は重複チェックの対象に含める
        activity.usedNames.add(activity.getPackageName());

        // Entries are added in this order, which fixes the list order: home, settings, the five
        // user slots, then on API 25 and lower the web shortcut and stored shortcuts, then my_tv,
        // the presets, and last the remaining launcher activities.
        activity.addShortcut(R.string.home, R.string.home_icon, activity.falseValue);
        activity.addShortcut(R.string.action_setting, R.string.setting_icon, this.owner.trueValue);

        // ユーザが指定したアプリを追加する
        for (int i = 0; i < 5; i++) {
            // Keys run from 0_useApplicationTitle to 4_useApplicationTitle; an unset slot yields
            // empty strings, which are still passed to addEntry.
            String title = activity.prefs.getString((i + "_useApplicationTitle"), "");
            String name = activity.prefs.getString((i + "_useApplicationName"), "");
            Drawable icon = AppUtils.getAppIcon(activity, name);
            activity.addEntry(title, name, icon, activity.falseValue);
        }

        Boolean trueValue = this.owner.trueValue;
        // Android 7.1 以下ではデータベースに保存されたショートカットも追加する
        if (Build.VERSION.SDK_INT <= 25) {
            activity.addShortcut(R.string.web_shortcut_title, R.string.web_shortcut_name, trueValue);

            SparseArray<ShortcutLoader> shortcuts = new SparseArray<>();
            SQLiteDatabase database = ShortcutDatabase.getInstance(activity).getWritableDatabase();
            Cursor cursor = database.rawQuery("SELECT * FROM shortcut_table;", null);
            if (cursor.moveToFirst()) {
                // Rows are stored under consecutive keys from 0, so the later loop can fetch them
                // by position; for three rows the keys are 0, 1 and 2, and size() is 3.
                int index = 0;
                do {
                    ShortcutLoader shortcut = new ShortcutLoader();
                    shortcut.title = cursor.getString(cursor.getColumnIndex("title"));
                    shortcut.url = cursor.getString(cursor.getColumnIndex("url"));
                    shortcut.icon = ShortcutLoader.readIcon(activity, cursor);
                    shortcuts.append(index, shortcut);
                    index++;
                } while (cursor.moveToNext());
            }
            // The cursor and database are closed before any stored shortcut is added, so the
            // entries come from the in-memory copy.
            cursor.close();
            database.close();
            for (int i = 0; i < shortcuts.size(); i++) {
                ShortcutLoader shortcut = shortcuts.get(i);
                activity.addEntry(shortcut.title, shortcut.url, shortcut.icon, activity.trueValue);
            }
        }

        activity.addShortcut(R.string.my_tv, R.string.my_tv_icon, trueValue);

        // 既定のアプリのうち、まだ登録されていないものを追加する
        for (int i = 4; i <= 7; i++) {
            String name = AppHelper.getStringByName(activity, "default_application_name" + i);
            // Preset names 4 to 7 and old names 1 and 2 are read from string resources by name and
            // added only when isDuplicate returns false.
            if (!activity.isDuplicate(name, activity.falseValue)) {
                activity.addPresetApp("default_application_name", "default_application_title", i);
            }
        }
        for (int i = 1; i <= 2; i++) {
            String name = AppHelper.getStringByName(activity, "old_application_name" + i);
            if (!activity.isDuplicate(name, activity.falseValue)) {
                activity.addPresetApp("old_application_name", "old_application_title", i);
            }
        }

        // 残った（他のアプリと重複しなかった）アプリを追加する
        List<ResolveInfo> list = MainActivity.itemList;
        if (list != null) {
            for (ResolveInfo resolveInfo : list) {
                String label = resolveInfo.loadLabel(activity.getPackageManager()).toString();
                // The key joins the package and the activity class with the next_icon string
                // between them, and the same form is passed to isDuplicate.
                String name = resolveInfo.activityInfo.packageName + activity.getString(R.string.next_icon) +
                        resolveInfo.activityInfo.name;
                Boolean isPredefined = activity.falseValue;
                if (activity.isDuplicate(name, isPredefined)) {
                    continue;
                }
                Drawable icon = resolveInfo.loadIcon(activity.getPackageManager());
                activity.addEntry(label, name, icon, isPredefined);
            }
        }

        // These two flags mark the shared list as finished once every step above has completed.
        MainActivity.appListLoaded = true;
        MainActivity.loadInProgress = false;

        return null;
    }

    @Override
    public final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        MainActivity activity = this.activity;
        if(activity == null) {
            return;
        }

        // While another load is still running, both flags stay set, so the list is still treated
        // as loading.
        if (!MainActivity.loadInProgress) {
            MainActivity.needsRefresh = false;
            MainActivity.appListLoading = false;
        }

        // 要求があればアプリ一覧画面を開く
        if (MainActivity.pendingAddList || MainActivity.pendingTileList) {
            // pendingAddList wins over pendingTileList. Each run clears only the flag it used, so
            // a pending tile list is handled by a later run.
            if (MainActivity.pendingAddList) {
                // The mode extra passes 0 for the add list or 1 for the tile list to
                // AppListActivity.
                activity.shownLayout = 0;
                MainActivity.pendingAddList = false;
            } else {
                activity.shownLayout = 1;
                MainActivity.pendingTileList = false;
            }

            Intent intent = new Intent();
            intent.putExtra("mode", activity.shownLayout);
            intent.setClassName(activity.getPackageName(), AppListActivity.class.getCanonicalName());
            AppHelper.startActivity(activity, intent);
        }
    }

}
