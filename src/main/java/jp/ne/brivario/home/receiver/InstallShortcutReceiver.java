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
        Intent intent2 = intent.hasExtra("android.intent.extra.shortcut.INTENT") ? (Intent) intent.getExtras().get("android.intent.extra.shortcut.INTENT") : null;
        String uriString = null;
        if (intent2 != null) {
            try {
                uriString = intent2.getData().toString();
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
        String stringExtra = intent.hasExtra("android.intent.extra.shortcut.NAME") ? intent.getStringExtra("android.intent.extra.shortcut.NAME") : "";
        Intent parcelableExtra = (Intent) intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        // A shortcut without an intent has nothing to open.
        if (parcelableExtra == null) {
            return;
        }
        String uri = parcelableExtra.toUri(0);
        Parcelable parcelableExtra2 = intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
        Bitmap bitmap = null;
        if (parcelableExtra2 == null || !(parcelableExtra2 instanceof Bitmap)) {
            parcelableExtra2 = intent.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
            if (parcelableExtra2 != null && parcelableExtra2 instanceof Intent.ShortcutIconResource) {
                try {
                    Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) parcelableExtra2;
                    Resources resourcesForApplication = context.getPackageManager().getResourcesForApplication(iconResource.packageName);
                    if (resourcesForApplication != null) {
                        bitmap = AppHelper.toBitmap(resourcesForApplication.getDrawable(resourcesForApplication.getIdentifier(iconResource.resourceName, null, null)));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // no icon
                }
            }
        } else {
            bitmap = AppHelper.toBitmap(new BitmapDrawable(context.getResources(), (Bitmap) parcelableExtra2));
        }
        ByteArrayOutputStream oa = null;
        byte[] bin = null;
        if (bitmap != null) {
            int i = bitmap.getWidth() * bitmap.getHeight() * 4;
            try {
                oa = new ByteArrayOutputStream(i);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, oa);
                oa.flush();
                oa.close();
                bin = oa.toByteArray();
            } catch (IOException e) {
                // icon stays empty
                bin = null;
            } finally {
                if (oa != null) {
                    try {
                        oa.close();
                    } catch (IOException e) {
                        // ignore close failure
                    }
                }
            }
        }
        SQLiteDatabase writableDatabase = ShortcutDatabase.getInstance(context).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", stringExtra);
        contentValues.put("intent", uri);
        contentValues.put("icon", bin);
        contentValues.put("url", uriString);
        long insert = writableDatabase.insert("shortcut_table", null, contentValues);
        writableDatabase.close();
        if (insert == -1L) {
            AppHelper.showToast(context, context.getString(R.string.message_shortcut_error));
        }
    }
}
