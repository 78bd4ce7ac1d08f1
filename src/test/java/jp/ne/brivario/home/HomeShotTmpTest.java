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
    void shot(MainActivity a, String f) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shot() throws Exception {
        Home.prefs().edit().putString("1_name", "山田太郎").putString("1_tel", "0312345678").putInt("version_code", 1).commit();
        MainActivity a = Home.start().get();
        Thread.sleep(1200); Home.idle();
        shot(a, "/tmp/home/shot.png");
        android.graphics.Paint p = new android.graphics.Paint(); p.setTextSize(17);
        for (String t : new String[]{"あんしんメール","カレンダー","電話帳","写真","ABC"}) System.out.println("MEASURE " + t + " " + p.measureText(t));
        for (int i = 1; i <= 6; i++) { android.widget.TextView tv = (android.widget.TextView) a.findViewByIdName("application_textView" + i); System.out.println("TV " + i + " " + tv.getText() + " size=" + tv.getTextSize() + " w=" + tv.getWidth() + " mw=" + tv.getMeasuredWidth() + " paint=" + tv.getPaint().measureText(tv.getText().toString())); }
        a.findViewById(R.id.options_menu_button).performClick(); Home.idle();
        shot(a, "/tmp/home/shot_setting.png");
        Home.prefs().edit().putInt("theme_code", 2).commit();
        a = Home.start().get(); Thread.sleep(1200); Home.idle();
        shot(a, "/tmp/home/shot_dark.png");
    }
}
