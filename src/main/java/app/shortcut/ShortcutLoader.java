/*
 * Reads shortcut data stored in shortcut_table. readIcon turns a cursor row's icon blob into a
 * drawable, and isRegistered checks whether a url already has a row. The instance fields are not
 * used by these static methods.
 */
package app.shortcut;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.database.ShortcutDatabase;

import jp.ne.brivario.home.R;

public final class ShortcutLoader {
    public String title;
    public Drawable icon;
    public String url;

    public static Drawable readIcon(Context context, Cursor c) {
        int idx = c.getColumnIndex("icon");
        // A missing icon column, or bytes that don't decode to a bitmap, fall back to the bundled
        // webapp drawable.
        if (idx >= 0) {
            byte[] bytes = c.getBlob(idx);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        return context.getResources().getDrawable(R.drawable.webapp);
    }

    public static boolean isRegistered(Context context, String url) {
        ShortcutDatabase dbHelper = ShortcutDatabase.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // String.valueOf turns a null url into the text "null", so the query binds that text
        // rather than SQL NULL, and rows whose url is NULL never match.
        Cursor cursor = db.rawQuery("SELECT * FROM shortcut_table WHERE url = ?;", new String[]{String.valueOf(url)});
        // Any matching row counts, so duplicate rows for one url still give true.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return exists;
    }
}
