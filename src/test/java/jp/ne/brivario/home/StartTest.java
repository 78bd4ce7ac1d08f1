/*
 * Starts StarterActivity and checks that it finishes after launching MainActivity. It then builds
 * MainActivity from that same intent and renders its window into target/home-screen.png. NATIVE
 * graphics mode makes draw produce real pixels for the PNG.
 */
package jp.ne.brivario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.ne.brivario.home.activity.MainActivity;
import jp.ne.brivario.home.activity.StarterActivity;
import jp.ne.brivario.home.testing.MediaInfoStandIn;

/** The start: the launcher entry opens the home screen; writes target/home-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void starterOpensHomeScreen() throws Exception {
        MediaInfoStandIn.install();
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
        Intent next = shadowOf(starter).getNextStartedActivity();
        assertTrue(starter.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building the home from next passes on everything the starter put in the intent.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Home.idle();
        assertNotNull(home.findViewById(R.id.options_menu_linearLayout));

        // Any dialog the home shows at start is dismissed so it is not in the capture; the field
        // may be null.
        if (home.dialog != null) {
            home.dialog.dismiss();
        }
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the home must be set up and idled
        // first; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // mkdirs does nothing when target already exists, and each run overwrites the file.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(new File("target/home-screen.png").length() > 0);
    }
}
