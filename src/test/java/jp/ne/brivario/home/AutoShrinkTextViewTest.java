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
        Home.prefs().edit().putString("1_appName", "calculator").putString("1_appTitle", "とても長い名前のアプリです")
                .putString("2_appName", "calculator").putString("2_appTitle", "長".repeat(80)).commit();
        MainActivity home = Home.start().get();
        TextView longer = (TextView) home.findViewByIdName("application_textView1");
        TextView shorter = (TextView) home.findViewByIdName("application_textView3");
        assertTrue(longer instanceof AutoShrinkTextView);
        assertTrue(longer.getTextSize() + " < " + shorter.getTextSize(), longer.getTextSize() < shorter.getTextSize());
        assertTrue(longer.getPaint().measureText(longer.getText().toString()) <= longer.getWidth());
        assertEquals(6f, ((TextView) home.findViewByIdName("application_textView2")).getTextSize(), 0f);
    }
}
