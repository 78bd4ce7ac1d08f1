package jp.ne.brivario.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import jp.ne.brivario.home.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeShotTmpTest {
    @Test
    public void shot() throws Exception {
        Home.prefs().edit().putInt("version_code", 1).commit();
        MainActivity a = Home.start().get();
        a.findViewById(R.id.options_menu_button).performClick(); Home.idle();
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/home/shot_setting.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
