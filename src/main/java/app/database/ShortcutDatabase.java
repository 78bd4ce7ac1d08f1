/*
 * Creates the app's SQLite file through one shared helper and defines shortcut_table. Each row
 * holds a title, an intent string, an icon image as a blob, and a url, which is the only nullable
 * column. ShortcutLoader gets the helper from getInstance and queries it.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ShortcutDatabase extends SQLiteOpenHelper {
    public static ShortcutDatabase instance;

    /**
     * Synchronized so that two threads can't each build a helper. The first caller's context
     * creates it with schema version 2, and later contexts are ignored.
     */
    public static synchronized ShortcutDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ShortcutDatabase(context, "homeapp.db", null, 2);
        }
        return instance;
    }

    public ShortcutDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. The url column is what
        // ShortcutLoader.isRegistered matches against.
        db.execSQL("CREATE TABLE shortcut_table (  _id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, intent TEXT NOT NULL, icon BLOB NOT NULL, url TEXT NULL);");
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
