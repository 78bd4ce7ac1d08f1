/*
 * Handles an install-shortcut broadcast by storing the shortcut as a row in shortcut_table of
 * ShortcutDatabase. It first checks the target intent's data URI with SettingActivity.isValidUrl
 * and refuses URIs that ShortcutLoader reports as already registered, showing a toast for each
 * refusal. It then collects the name, the intent serialized with toUri, and an icon taken either
 * from a bitmap extra or from a resource of another package. The icon is encoded as PNG bytes and
 * the row inserted, with a toast only when the insert fails.
 */
package jp.ne.brivario.home.receiver;

import app.shortcut.ShortcutLoader;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.database.ShortcutDatabase;
import app.util.AppHelper;
import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.SettingActivity;

public class InstallShortcutReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra leaves shortcutIntent null, which skips validation, so uriString stays
        // null for the registration check and the url column.
        Intent shortcutIntent = intent.hasExtra("android.intent.extra.shortcut.INTENT") ? (Intent) intent.getExtras().get("android.intent.extra.shortcut.INTENT") : null;
        String uriString = null;
        if (shortcutIntent != null) {
            try {
                // An intent with no data throws NullPointerException here, which the catch turns
                // into a silent return with no toast.
                uriString = shortcutIntent.getData().toString();
                if (TextUtils.isEmpty(uriString) || !SettingActivity.isValidUrl(uriString)) {
                    AppHelper.showToast(context, context.getResources().getString(R.string.message_setting_url_invalid));
                    return;
                }
            } catch (NullPointerException ex) {
                return;
            }
        }
        if (ShortcutLoader.isRegistered(context, uriString)) {
            AppHelper.showToast(context, context.getResources().getString(R.string.message_setting_url_exist));
            return;
        }
        String title = intent.hasExtra("android.intent.extra.shortcut.NAME") ? intent.getStringExtra("android.intent.extra.shortcut.NAME") : "";
        // Reads the same extra as above; null stops processing here before anything is written.
        Intent target = (Intent) intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        // A shortcut without an intent has nothing to open.
        if (target == null) {
            return;
        }
        // toUri(0) produces a string that Intent.parseUri can rebuild, and that string is what the
        // intent column stores.
        String uri = target.toUri(0);
        Parcelable icon = intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
        Bitmap bitmap = null;
        if (icon == null || !(icon instanceof Bitmap)) {
            icon = intent.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
            // instanceof is false for null, so this also covers a missing resource extra, leaving
            // bitmap null.
            if (icon != null && icon instanceof Intent.ShortcutIconResource) {
                try {
                    Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) icon;
                    Resources resources = context.getPackageManager().getResourcesForApplication(iconResource.packageName);
                    if (resources != null) {
                        // getIdentifier with null type and package expects a fully qualified name
                        // of the form package:type/entry.
                        bitmap = AppHelper.toBitmap(resources.getDrawable(resources.getIdentifier(iconResource.resourceName, null, null)));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // no icon
                }
            }
        } else {
            bitmap = AppHelper.toBitmap(new BitmapDrawable(context.getResources(), (Bitmap) icon));
        }
        ByteArrayOutputStream stream = null;
        byte[] iconBytes = null;
        if (bitmap != null) {
            // Initial buffer matches the raw ARGB pixel bytes, e.g. 48 x 48 x 4 = 9216; the stream
            // grows if the PNG output is larger.
            int size = bitmap.getWidth() * bitmap.getHeight() * 4;
            try {
                stream = new ByteArrayOutputStream(size);
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
                // Closing a ByteArrayOutputStream has no effect, so its bytes stay readable after
                // close and the second close in finally is harmless.
                iconBytes = stream.toByteArray();
            } catch (IOException e) {
                // icon stays empty
                iconBytes = null;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // ignore close failure
                    }
                }
            }
        }
        SQLiteDatabase database = ShortcutDatabase.getInstance(context).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("intent", uri);
        // When no icon could be built, the column is stored as SQL NULL.
        contentValues.put("icon", iconBytes);
        contentValues.put("url", uriString);
        long rowId = database.insert("shortcut_table", null, contentValues);
        database.close();
        // SQLiteDatabase.insert returns -1 when the row could not be written.
        if (rowId == -1L) {
            AppHelper.showToast(context, context.getString(R.string.message_shortcut_error));
        }
    }
}
