/*
 * Robolectric tests of the launcher shortcut broadcast: install() sends INSTALL_SHORTCUT and runs
 * the main looper so the home app's receiver stores the shortcut in shortcut_table, and rows()
 * counts what got stored. One test follows a stored web shortcut onto tile 1 and back off it once
 * its row is gone; the other checks the toasts for refused shortcuts.
 */
package jp.ne.brivario.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.ShortcutDatabase;
import jp.ne.brivario.home.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebShortcutTest {
    static final String URL = "http://127.0.0.1/news";
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every shortcut is named ニュース and wraps an ACTION_VIEW of url; idling the main looper
     * delivers the broadcast before the caller asserts.
     */
    void install(String url, Bitmap icon) {
        Intent i = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "ニュース")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        if (icon != null) {
            // Leaving the icon out is how the iconless case is sent.
            i.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        }
        app.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    long rows() {
        return DatabaseUtils.queryNumEntries(ShortcutDatabase.getInstance(app).getReadableDatabase(), "shortcut_table");
    }

    @Before
    public void freshDatabase() {
        // The static instance is cleared before each test so rows() counts only what that test
        // stores.
        ShortcutDatabase.instance = null;
    }

    @Test
    public void installedShortcutShowsOnTileAndOpens() {
        // The home screen is started before the broadcast; the tile is checked after a pause and
        // resume that follow the preferences binding it to URL.
        ActivityController<MainActivity> c = Home.start();
        install(URL, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertEquals(1, rows());
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("1_appName", URL).putString("1_appTitle", "ニュース").commit();
        MainActivity a = c.pause().resume().get();
        Home.idle();
        assertEquals("ニュース", ((TextView) a.findViewByIdName("application_textView1")).getText().toString());
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) a.findViewByIdName("application_imageView1")).getDrawable();
        // The tile shows the stored 8 by 8 bitmap, as its width shows.
        assertEquals(8, icon.getBitmap().getWidth());
        a.findViewByIdName("application_button1").performClick();
        assertEquals(URL, shadowOf(a).getNextStartedActivity().getDataString());

        // Once the row is deleted, the next resume clears the tile's text and resets 1_appName to
        // an empty string.
        ShortcutDatabase.getInstance(app).getWritableDatabase().delete("shortcut_table", null, null);
        c.pause().resume();
        Home.idle();
        assertEquals("", ((TextView) a.findViewByIdName("application_textView1")).getText().toString());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("1_appName", null));
    }

    @Test
    public void invalidDuplicateOrIconlessShortcutsAreRefused() {
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An ftp URL is refused as invalid, a second copy of the same URL as already present, and
        // a shortcut without an icon with message_shortcut_error; only the first http install is
        // stored, hence one row.
        install("ftp://127.0.0.1/x", icon);
        assertEquals(app.getString(R.string.message_setting_url_invalid), ShadowToast.getTextOfLatestToast());
        install(URL, icon);
        install(URL, icon);
        assertEquals(app.getString(R.string.message_setting_url_exist), ShadowToast.getTextOfLatestToast());
        install("http://127.0.0.1/other", null);
        assertEquals(app.getString(R.string.message_shortcut_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows());
    }
}
