/*
 * Turns ShortcutItem rows into rows of the app-list layout. ArrayAdapter holds the list, and
 * getView fills each row's icon and title from the item at its position, reusing recycled row
 * views where it can.
 */
package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.shortcut.ShortcutItem;
import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.AppListActivity;

/**
 * アプリ一覧の各行（アイコンとタイトル）
 */
public final class AppListAdapter extends ArrayAdapter<ShortcutItem> {
    public final AppListActivity activity;

    public AppListAdapter(Context context, AppListActivity activity, List<ShortcutItem> items) {
        super(context, R.layout.app_list_item, items);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a new row is inflated. A recycled convertView already has the layout, but it still
        // shows the previous item, so both the icon and the title must be set on every call.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.app_list_item, parent, false);
        }
        // position indexes the list passed to the constructor.
        ShortcutItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.app_list_item_icon)).setImageDrawable(item.icon);
        ((TextView) view.findViewById(R.id.app_list_item_title)).setText(item.title);
        return view;
    }
}
