/*
 * Exercises SettingActivity under Robolectric. Seeded preferences must show in the URL, the
 * spinners, the version and the mail-app title. The delete button must clear the stored mail app
 * after a confirm dialog, and the title must open a custom tab. The spinners must store their
 * choice, and a theme change must restart the home screen. The URL field must show validation
 * messages and block back while its value is invalid. Tests share the default preferences with the
 * activity and idle the main looper so posted click and selection work runs before each check.
 */
package jp.ne.brivario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import jp.ne.brivario.home.activity.MainActivity;
import jp.ne.brivario.home.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
    final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Reads a TextView's text by resource id, for labels and messages the activity sets.
     */
    static String text(SettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSettingsDeletesMailAppAndOpensTitlePage() {
        // theme_code 2 is expected to show as theme spinner position 1, and fusion radio value 0
        // as dial spinner position 1.
        prefs.edit().putString("emailApplicationTitle", "メールA").putString("emailApplicationName", "x.mail")
                .putInt("theme_code", 2).putInt("advanced_setting_fusion_radio_button", 0)
                .putString("advanced_setting_internet_base_url", "http://127.0.0.1/top").commit();
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("http://127.0.0.1/top", text(a, R.id.url));
        assertEquals(1, ((Spinner) a.findViewById(R.id.themeSpinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) a.findViewById(R.id.dialSpinner)).getSelectedItemPosition());
        assertTrue(text(a, R.id.app_version).startsWith(a.getString(R.string.version)));
        assertEquals("メールA", text(a, R.id.base_setting_title));

        // saveButton deletes the chosen mail app. It asks with delete_email naming the stored
        // title, and OK empties emailApplicationName, shows title_non and disables the button.
        a.saveButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.delete_email, "メールA"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's click work is posted, so the looper runs before the stored name is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs.getString("emailApplicationName", null));
        assertEquals(a.getString(R.string.title_non), text(a, R.id.base_setting_title));
        assertFalse(a.saveButton.isEnabled());

        // The title opens add_el in a custom tab: the intent carries the customtabs session extra
        // and a header bundle with Accept-Language.
        a.titleView.performClick();
        Intent tab = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(a.getString(R.string.add_el), tab.getDataString());
        assertTrue(tab.getExtras().containsKey("android.support.customtabs.extra.SESSION"));
        assertTrue(tab.getBundleExtra("com.android.browser.headers").containsKey("Accept-Language"));
    }

    @Test
    public void spinnersStoreDialAppAndThemeAndRestartHome() {
        // MainActivity is started first so that a running home exists to receive the restart
        // intent later.
        ActivityController<MainActivity> home = Home.start();
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        // With nothing stored the dial spinner starts at 0. Selecting position 1 stores dial_app 0
        // and leaves the screen open.
        assertEquals(0, ((Spinner) a.findViewById(R.id.dialSpinner)).getSelectedItemPosition());
        ((Spinner) a.findViewById(R.id.dialSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs.getInt("dial_app", -1));
        assertFalse(a.isFinishing());

        ((Spinner) a.findViewById(R.id.themeSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the dial spinner, theme position 1 stores theme_code 2, starts MainActivity and
        // finishes this screen.
        assertEquals(2, prefs.getInt("theme_code", -1));
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The running home (singleTask) gets the intent and shows the chosen theme
        home.newIntent(restart);
        Home.idle();
        // The dark options-menu layout is the view the home shows once theme code 2 has been
        // delivered.
        assertNotNull(home.get().findViewById(R.id.options_menu_linearLayout_dark));
    }

    @Test
    public void urlMessagesAndBackGuard() {
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = c.get();
        EditText url = a.baseUrlEdit;
        // Each case holds an input and its expected urlMsg text. A non-http scheme gives
        // url_confirm3, the partial prefix htt and a well-formed URL give no message, and a URL
        // containing a space gives url_confirm1. The input labels any failure.
        String[][] cases = {{"ftp", a.getString(R.string.url_confirm3)}, {"htt", ""},
                {"https://127.0.0.1/a", ""}, {"http://127.0.0.1/a b", a.getString(R.string.url_confirm1)}};
        for (String[] k : cases) {
            url.setText(k[0]);
            assertEquals(k[0], k[1], text(a, R.id.urlMsg));
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the URL is invalid, back is swallowed: the activity stays open and toasts
        // url_confirm1.
        a.dispatchKeyEvent(back);
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.url_confirm1), ShadowToast.getTextOfLatestToast());

        // Once a valid URL is entered and the activity paused, the URL is stored and back finishes
        // the activity.
        url.setText("http://127.0.0.1/b");
        c.pause();
        assertEquals("http://127.0.0.1/b", prefs.getString("advanced_setting_internet_base_url", null));
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
    }
}
