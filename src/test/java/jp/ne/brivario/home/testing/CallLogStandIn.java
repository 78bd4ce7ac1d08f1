// Stands in for the system call-log provider (content://call_log/calls), which Robolectric lacks.
package jp.ne.brivario.home.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

/**
 * A content provider over one in-memory calls table whose columns carry the CallLog.Calls names,
 * so the app's projections, selections and sort orders run on it as written.
 */
public class CallLogStandIn extends ContentProvider {

    private SQLiteDatabase db;

    /**
     * Robolectric creates the provider, runs onCreate and registers it under CallLog.AUTHORITY;
     * the returned instance is the one add() writes to, so register before adding.
     */
    public static CallLogStandIn register() {
        return Robolectric.setupContentProvider(CallLogStandIn.class, CallLog.AUTHORITY);
    }

    /** Adds a call: number, CallLog.Calls type code, date in ms. */
    public void add(String number, int type, long date) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, date);
        insert(CallLog.Calls.CONTENT_URI, v);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lasts as long as this provider instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, date INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Every Uri reads the same table; grouping and having are not used.
        return db.query("calls", projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return CallLog.Calls.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("calls", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("calls", values, selection, args);
    }
}
