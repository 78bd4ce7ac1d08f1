/*
 * Checks that tile titles shrink their font to fit their width without going below a floor, and
 * that a speed-dial name fits its label. Preferences are written before the home screen starts, so
 * the tiles read them on first layout. Text sizes, paints and widths are then read straight from
 * the views.
 */
package jp.ne.brivario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.ne.brivario.home.activity.MainActivity;
import jp.ne.brivario.home.view.AutoShrinkTextView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoShrinkTextViewTest {
    @Test
    public void longTileTitlesShrinkToFitButNotBelowTheFloor() {
        // Tile 1 gets a moderately long title and tile 2 an 80-character one. Tile 3 keeps its
        // seeded title and is the unshrunk size that tile 1 is compared against.
        Home.prefs().edit().putString("1_appName", "calculator").putString("1_appTitle", "とても長い名前のアプリです")
                .putString("2_appName", "calculator").putString("2_appTitle", "長".repeat(80)).commit();
        MainActivity home = Home.start().get();
        TextView longer = (TextView) home.findViewByIdName("application_textView1");
        TextView shorter = (TextView) home.findViewByIdName("application_textView3");
        assertTrue(longer instanceof AutoShrinkTextView);
        assertTrue(longer.getTextSize() + " < " + shorter.getTextSize(), longer.getTextSize() < shorter.getTextSize());
        assertTrue(longer.getPaint().measureText(longer.getText().toString()) <= longer.getWidth());
        // The 80-character title cannot fit even at the smallest size, so tile 2 must stop at the
        // 6px floor instead of shrinking further.
        assertEquals(6f, ((TextView) home.findViewByIdName("application_textView2")).getTextSize(), 0f);
        // A speed-dial name fits whole in its label's room
        Home.prefs().edit().putString("1_name", "長谷川左衛門太郎").putString("1_tel", "0312345678").commit();
        // onResume re-reads the speed-dial preferences written after start. The idle then runs the
        // posted layout before any width is measured.
        home.onResume();
        Home.idle();
        TextView name = (TextView) home.findViewByIdName("speed_dial_text_view1");
        assertEquals("長谷川左衛門太郎", name.getText().toString());
        assertTrue(name.getPaint().measureText("長谷川左衛門太郎")
                <= name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight());
    }
}
