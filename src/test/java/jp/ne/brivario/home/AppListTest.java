/*
 * Robolectric tests of the home screen's app lists. installApps registers fake launcher and mail
 * activities in the shadow package manager before each test. Each test then starts MainActivity
 * through Home, clicks tiles or buttons, and follows the started intent into AppListActivity with
 * choose. It checks the list titles, the saved preferences and the next started activity.
 */
package jp.ne.brivario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.shortcut.ShortcutCache;
import app.shortcut.ShortcutItem;
import jp.ne.brivario.home.activity.AppListActivity;
import jp.ne.brivario.home.activity.MainActivity;
import jp.ne.brivario.home.activity.WebViewActivity;

/**
 * The Robolectric runner supplies the Android framework on the JVM, so activities and the package
 * manager run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    @Before
    public void installApps() {
        // A and B are installed as launchers and Mailer as a mail app. Only category filters
        // decide which list each one appears in.
        install("com.example.a", "A", Intent.CATEGORY_LAUNCHER);
        // A styled label, as an app's label resource may be
        install("com.example.b", Html.fromHtml("<b>B</b>"), Intent.CATEGORY_LAUNCHER);
        install("com.example.mail", "Mailer", Intent.CATEGORY_APP_EMAIL);
    }

    private static void install(String pkg, CharSequence label, String category) {
        // Registers in the shadow of the real application's package manager, which the activities
        // under test query.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName name = new ComponentName(pkg, pkg + ".Main");
        // An existing activity is reused, so installing the same package again only adds another
        // filter, as the carrier-mail case relies on.
        ActivityInfo info = pm.addActivityIfNotPresent(name);
        // nonLocalizedLabel sets the title directly, bypassing resources.
        info.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        pm.addIntentFilterForActivity(name, filter);
    }

    private static List<String> titles(List<ShortcutItem> items) {
        List<String> titles = new ArrayList<>();
        // Reduces items to titles, so content and order can be compared as one list.
        for (ShortcutItem item : items) titles.add(item.title);
        return titles;
    }

    /** Opens the AppListActivity the click started and taps the entry with the title. */
    private static AppListActivity choose(MainActivity home, int viewId, int mode, String title) {
        // The click must start an activity. Otherwise getNextStartedActivity returns null and the
        // following line throws.
        home.findViewById(viewId).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The default of -1 makes a missing mode extra fail the assertion.
        assertEquals(mode, intent.getIntExtra("mode", -1));
        // setup runs create, start and resume, so list.items is filled before the tap.
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        if (title != null) {
            // Taps the row at the title's index, which relies on items and the adapter rows being
            // in the same order.
            shadowOf((ListView) list.findViewById(R.id.app_listView)).performItemClick(titles(list.items).indexOf(title));
        }
        return list;
    }

    @Test
    public void listHoldsEachAppOnceInTheCodesOrder() {
        // Presets slot 0 as the component string "package/class" of app A and slot 1 as the key
        // "calculator", each with a title.
        Home.prefs().edit().putString("0_useApplicationName", "com.example.a/com.example.a.Main")
                .putString("0_useApplicationTitle", "A").putString("1_useApplicationName", "calculator")
                .putString("1_useApplicationTitle", "電卓").commit();
        Home.start();
        // Fixed entries come first, then the two preset slots, then an entry with an empty title,
        // the built-in entries, and finally launcher B. A appears once, although it is both preset
        // and installed, and Mailer is absent because it is not a launcher.
        assertEquals(Arrays.asList("ホーム", "設定", "A", "電卓", "", "テレビ", "電話帳", "写真", "カレンダー",
                "あんしんメール", "防犯ブザー", "B"), titles(ShortcutCache.cache));
    }

    @Test
    public void overlayTilesTakeTheChosenAppAndBackOrTheArrowCloseIt() {
        ActivityController<MainActivity> controller = Home.start();
        MainActivity home = controller.get();
        View overlay = home.findViewById(R.id.setting_constraintLayout);
        home.findViewById(R.id.options_menu_button).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Returns true only if the tile handles the long click.
        assertTrue(home.findViewByIdName("application_button2").performLongClick());

        // Choosing 電卓 for tile 2 with mode 1 must save "calculator" under 2_appName and finish the
        // list.
        AppListActivity list = choose(home, home.findViewByIdName("application_button2").getId(), 1, "電卓");
        assertTrue(list.isFinishing());
        assertEquals("calculator", Home.prefs().getString("2_appName", ""));
        // The tile label is checked only after pause, resume and idle, so the home screen has
        // rebuilt it from preferences by then.
        controller.pause().resume();
        Home.idle();
        assertEquals("電卓", Home.text(home, "application_textView2"));
        // The overlay must still be open after the resume, and the back arrow then closes it.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        home.findViewById(R.id.back_imageView).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        home.findViewById(R.id.options_menu_imageView).performClick();
        // The back key closes the overlay that was reopened through the other menu view, without
        // finishing the home screen.
        home.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(home.isFinishing());

        // A tile tapped while the list loads opens the list once loading ends
        home.findViewById(R.id.options_menu_button).performClick();
        // The flag is forced on directly because no real loading is in progress in the test.
        MainActivity.appListLoading = true;
        home.findViewByIdName("application_button3").performClick();
        // Null shows that the tap started nothing while loading.
        assertNull(shadowOf(home).getNextStartedActivity());
        controller.pause().resume();
        Home.idle();
        // The deferred start carries mode 1, the same mode the tile's list used above.
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("mode", -1));
    }

    @Test
    public void internetEntryOfAndroid7StaysOnItsTileAndOpensTheBrowser() {
        // SDK_INT is 25 only while the home screen starts, so its entries are built as for Android
        // 7.1. It is then set to 35 for the rest of the test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        ActivityController<MainActivity> controller = Home.start();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        MainActivity home = controller.get();
        home.findViewById(R.id.options_menu_button).performClick();
        choose(home, home.findViewByIdName("application_button2").getId(), 1, "インターネット");
        controller.pause().resume();
        Home.idle();
        // The entry chosen on the old version is kept on tile 2 after the resume.
        assertEquals("インターネット", Home.text(home, "application_textView2"));
        home.findViewById(R.id.back_imageView).performClick();
        home.findViewByIdName("application_button2").performClick();
        // Once the overlay is closed, pressing the tile opens the in-app WebViewActivity.
        assertEquals(WebViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mailButtonAndAddButtonListsStartTheChosenApp() {
        // A carrier's mail app is both a mail app and the special activity: listed once
        install("jp.co.nttdocomo.carriermail", "Carrier", Intent.CATEGORY_APP_EMAIL);
        install("jp.co.nttdocomo.carriermail", "Carrier", Intent.CATEGORY_LAUNCHER);
        MainActivity home = Home.start().get();
        ComponentName mailer = new ComponentName("com.example.mail", "com.example.mail.Main");
        // The mail button opens the list with mode 2.
        AppListActivity list = choose(home, R.id.imageView_mailButton, 2, "Mailer");
        // The mail list has a fixed メール entry, then Mailer, then the carrier app once. Launchers A
        // and B are absent.
        assertEquals(Arrays.asList("メール", "Mailer", "Carrier"), titles(list.items));
        // Resumed again without a stop, the list is built anew, not appended to
        list.onResume();
        assertEquals(Arrays.asList("メール", "Mailer", "Carrier"), titles(list.items));
        // The choice is stored as "package/class" under emailApplicationName.
        assertEquals("com.example.mail/com.example.mail.Main", Home.prefs().getString("emailApplicationName", ""));
        home.onResume();
        home.findViewById(R.id.imageView_mailButton).performClick();
        // After a resume the mail button starts the chosen component directly instead of the list.
        assertEquals(mailer, shadowOf(home).getNextStartedActivity().getComponent());

        // A fresh home screen is started for the add-button part.
        home = Home.start().get();
        // Pressed while the list loads, the add button's list opens once loading ends
        MainActivity.appListLoading = true;
        home.findViewById(R.id.imageView_addButton).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onResume();
        Home.idle();
        // The deferred start carries mode 0, the mode EntryClickListener holds back while loading.
        assertEquals(0, shadowOf(home).getNextStartedActivity().getIntExtra("mode", -1));
        // The second press opens the list and taps B.
        list = choose(home, R.id.imageView_addButton, 0, "B");
        // The add list leaves out 防犯ブザー but keeps 電卓.
        assertFalse(titles(list.items).contains("防犯ブザー"));
        assertTrue(titles(list.items).contains("電卓"));
        // Tapping B starts B's launcher activity from the list itself.
        assertEquals(new ComponentName("com.example.b", "com.example.b.Main"),
                shadowOf(list).getNextStartedActivity().getComponent());
    }
}
