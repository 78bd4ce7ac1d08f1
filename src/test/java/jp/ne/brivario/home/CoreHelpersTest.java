package jp.ne.brivario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.session.a_2;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import jp.ne.brivario.home.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void numbersAreCleanedFormattedAndPutInTheCallConfirmation() {
        String unusable = app.getString(R.string.message_emergency);
        assertEquals("0312345678", a_2.Q(unusable, "03-1234-5678"));
        assertEquals("", a_2.Q(unusable, "abc"));
        assertEquals("03-1234-5678", a_2.u(app, "0312345678", false).toString());
        String[] call = a_2.n(app, "0312345678", "山田");
        assertEquals("0312345678", call[0]);
        assertTrue(call[2], call[2].startsWith("山田\n03-1234-5678"));
        assertTrue(a_2.n(app, "0312345678", "")[2].startsWith("03-1234-5678"));
    }

    @Test
    public void launchesStartTheirTargetOrShowAMessage() {
        ShadowApplication shadow = shadowOf(app);
        a_2.V(app, "com.example" + app.getString(R.string.next_icon) + "com.example.Main", "例", true);
        assertEquals(new ComponentName("com.example", "com.example.Main"), shadow.getNextStartedActivity().getComponent());
        a_2.X(app, new Intent(Intent.ACTION_VIEW), "http://127.0.0.1/", "com.example");
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Uri.parse("http://127.0.0.1/"), view.getData());
        assertEquals("com.example", view.getPackage());

        shadow.checkActivities(true);
        assertFalse(a_2.W(app, new Intent("no.such.ACTION")));
        assertEquals(app.getString(R.string.message_no_app), ShadowToast.getTextOfLatestToast());
        a_2.V(app, "no.such.app", "カメラ", true);
        assertEquals(app.getString(R.string.message_cannot_launch, "カメラ"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeKeyClosesTheSettingOverlayTheUserLeft() {
        MainActivity activity = Home.start().get();
        activity.pendingAction = 1;
        activity.showSettingLayout();
        activity.onUserLeaveHint();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Home.idle();
        assertEquals(0, activity.pendingAction);
        assertEquals(View.GONE, activity.findViewById(R.id.setting_constraintLayout).getVisibility());
    }
}
