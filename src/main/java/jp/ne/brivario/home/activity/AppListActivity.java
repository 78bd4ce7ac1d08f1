/*
 * Shows a list of app shortcuts whose source depends on the "mode" intent extra. Modes 0 and 1
 * display the shared ShortcutCache.cache itself, and mode 0 first drops the entry whose intent
 * equals app_list_excluded_name. Mode 2 rebuilds the list on every resume: a selected default mail
 * entry, then the activities returned for Intent.CATEGORY_APP_EMAIL, the main activity AppUtils
 * finds, and a special activity when a carrier mail package is installed. addedNames suppresses
 * duplicates while the list is built. setupList binds the result to a static AppListAdapter with
 * an ItemClickListener, and the screen finishes itself in onStop.
 */
package jp.ne.brivario.home.activity;

import jp.ne.brivario.home.R;

import app.util.AppUtils;

import app.listeners.AppListAdapter;

import app.listeners.ItemClickListener;

import app.shortcut.ShortcutCache;

import app.shortcut.ShortcutItem;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AppListActivity extends BaseActivity {
    /**
     * Always false, so every entry added from the query loop is unselected and therefore goes
     * through the duplicate check.
     */
    public final Boolean hiddenFlag = false;
    public ArrayList<ShortcutItem> items;
    public SharedPreferences prefs;
    public int mode;
    /**
     * Static, so the adapter outlives this instance; each setupList call replaces it.
     */
    public static AppListAdapter adapter;
    /**
     * Created only in onResume for mode 2; addItem and isExcluded need it to be non-null.
     */
    public HashSet<String> addedNames;

    /**
     * Appends a ShortcutItem whose intent field holds name and records name in addedNames. A later
     * unselected entry with the same name, or whose extracted package matches it, is then skipped.
     */
    public final void addItem(final AppListActivity activity, final String title, final String name, final Drawable icon,
                         final Boolean selected) {
        // isExcluded is always false when selected is true, so an entry added as selected is never
        // filtered out here.
        if (isExcluded(activity, name, selected)) {
            return;
        }

        ShortcutItem item = new ShortcutItem();
        item.title = title;
        item.intent = name;
        item.selected = selected;
        item.icon = icon;
        items.add(item);
        addedNames.add(name);
    }

    /**
     * Only unselected candidates are checked; one counts as excluded when its intent string, or
     * the package name extracted from it, is already in addedNames.
     */
    public final Boolean isExcluded(AppListActivity activity, String name, Boolean selected) {
        if (!selected) {
            if (addedNames.contains(AppUtils.extractPackageName(activity, name))
                    || addedNames.contains(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onContactsPicked(String[] mobiles) {

    }

    public final ListView setupList() {
        if (mode == 0 || mode == 1) {
            // モード0では指定パッケージの項目を一覧から除外する
            if (mode == 0) {
                final String excludedName = getString(R.string.app_list_excluded_name);
                for (ShortcutItem item : ShortcutCache.cache) {
                    if (item.intent.equals(excludedName)) {
                        // The loop breaks right after the removal, so the for-each iterator never
                        // advances over the modified list and no ConcurrentModificationException
                        // is thrown.
                        ShortcutCache.cache.remove(item);
                        break;
                    }
                }
            }
            // items now refers to the cache list object itself rather than a copy.
            items = ShortcutCache.cache;
        }
        // In mode 2 the adapter gets the list built in onResume. In any other mode it gets the
        // empty list created in onCreate.
        adapter = new AppListAdapter(this, this, items);
        ListView list = findViewById(R.id.app_listView);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        applyWindowInsets(R.id.app_list_layout);

        items = new ArrayList<>();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to mode 0 when the extra is absent.
        mode = getIntent().getIntExtra("mode", 0);
        resumeFlag = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 選択済みアプリの初期表示設定
        if (mode == 2) {
            // The cache, the items and the seen set restart empty on every resume, so entries do
            // not pile up across repeated resumes.
            ShortcutCache.cache = new ArrayList<>();
            items = new ArrayList<>();
            addedNames = new HashSet<>();
            addItem(this, getString(R.string.mail_default_app_title), getString(R.string.mail_default_app_name),
                    AppUtils.getAppIcon(this, getString(R.string.mail_default_app_name)), true);

            final ArrayList<ResolveInfo> activities = new ArrayList<>();
            AppUtils appUtils = AppUtils.getInstance(this);
            List<ResolveInfo> emailApps = appUtils.queryLauncherActivities(Intent.CATEGORY_APP_EMAIL);
            activities.addAll(emailApps);
            ResolveInfo mainActivity = AppUtils.findMainActivity(this);
            // The main activity is appended only if no queried e-mail activity shares its package.
            // For example, if it belongs to the same package as one of the query results, it is
            // not added a second time.
            boolean found = false;
            if (mainActivity != null) {
                for (ResolveInfo ri : activities) {
                    if (mainActivity.activityInfo.packageName.equals(ri.activityInfo.packageName)) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                if (AppUtils.findMainActivity(this) != null) {
                    activities.add(AppUtils.findMainActivity(this));
                }
            }

            // Having either carrier package installed is enough to look for the special activity.
            boolean carrierMailInstalled = AppUtils.isPackageInstalled(this, getString(R.string.carrier_mail_package1)) ||
                    AppUtils.isPackageInstalled(this, getString(R.string.carrier_mail_package2));
            if (carrierMailInstalled && AppUtils.findSpecialActivity(this) != null) {
                activities.add(AppUtils.findSpecialActivity(this));
            }

            final String separator = getString(R.string.next_icon);
            for (ResolveInfo info : activities) {
                // Each entry is keyed as package name, then the next_icon separator string, then
                // activity class name. This is the same string isExcluded compares against
                // addedNames.
                final String name = info.activityInfo.packageName + separator + info.activityInfo.name;
                boolean excluded = isExcluded(this, name, hiddenFlag);
                if (excluded) {
                    continue;
                }
                CharSequence label = info.activityInfo.loadLabel(getPackageManager());
                final String title = label.toString();
                addItem(this, title, name, info.loadIcon(getPackageManager()), hiddenFlag);
            }
            // In mode 2 ShortcutCache.cache stays the empty list set above, and the adapter shows
            // items.
            ListView list = setupList();
            list.setOnItemClickListener(new ItemClickListener(this, 0));
        } else {
            final ListView list = setupList();
            list.setOnItemClickListener(new ItemClickListener(this, 0));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Leaving the screen destroys it, so the next visit reruns onCreate with a fresh items
        // list and re-reads the mode.
        finish();
    }
}
