// Stands in for the system contacts provider (com.android.contacts), which Robolectric lacks.
package jp.ne.brivario.home.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** Answers a picked contact's Uri, Phone/Email.CONTENT_URI by selection, and PhoneLookup by digits. */
public class ContactsStandIn extends ContentProvider {
    /**
     * Static so the static add() can reach it; only onCreate sets it, so register() must run
     * before add().
     */
    private static SQLiteDatabase db;

    public static void register() {
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with its numbers and addresses; returns the Uri a picker hands back. */
    public static Uri add(String name, String[] phones, String[] emails) {
        long id = 1 + DatabaseUtils.queryNumEntries(db, "d", "kind = 'contact'");
        // Each contact is one 'contact' row plus a 'phones' row per number and an 'emails' row per
        // address, all sharing its id.
        put(id, name, "contact", "");
        for (String p : phones) put(id, name, "phones", p);
        for (String e : emails) put(id, name, "emails", e);
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    }

    /**
     * Every row repeats the contact's id, name and lookup key, so any kind of row answers the same
     * columns; data1 holds the number or address and is empty on the contact row.
     */
    private static void put(long id, String name, String kind, String value) {
        ContentValues v = new ContentValues();
        v.put("contact_id", id);
        v.put("display_name", name);
        v.put("lookup", "key" + id);
        v.put("kind", kind);
        v.put("data1", value);
        db.insert("d", null, v);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE d (contact_id INTEGER, display_name TEXT, lookup TEXT, kind TEXT, data1 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The first path segment picks the query; the last is the contact id, the number looked
        // up, or the data kind bound as the kind.
        String first = uri.getPathSegments().get(0), last = uri.getLastPathSegment();
        // Every branch returns the same columns, with contact_id also given as _id.
        String cols = "contact_id AS _id, contact_id, display_name, lookup, data1 FROM d WHERE kind = ";
        // Phone lookups compare the stored number with dashes and spaces removed against the asked
        // number's digits and plus, taking the first match: 090-1234 5678 matches a lookup of
        // 09012345678.
        if (first.equals("contacts")) {
            // Answers the contact row of a picked contact, or an empty cursor for an unknown id.
            return db.rawQuery("SELECT " + cols + "'contact' AND contact_id = ?", new String[]{last});
        } else if (first.equals("phone_lookup")) {
            // Numbers match when their digits (and +) do
            return db.rawQuery("SELECT " + cols + "'phones' AND replace(replace(data1, '-', ''), ' ', '') = ? LIMIT 1",
                    new String[]{last.replaceAll("[^0-9+]", "")});
        }
        // data/phones or data/emails, filtered by the caller's CONTACT_ID selection
        return db.rawQuery("SELECT " + cols + "? AND " + selection, new String[]{last});
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports the single-contact item type.
        return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Contacts come only from add(); the provider refuses writes.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
