/*
 * Loads three typefaces from assets into static fields once, when the process starts, and
 * activities read them directly; the dial screen applies fontRobotoLight to its key labels. It
 * also registers the ActivityHolder singleton for lifecycle callbacks, and on low memory it
 * requests a garbage collection.
 */
package jp.ne.brivario.home;

import android.app.Application;
import android.graphics.Typeface;

import jp.ne.brivario.home.common.ActivityHolder;

public class HomeApplication extends Application {

    /**
     * These are null until onCreate runs. Application.onCreate runs before any activity is
     * created, so activities can rely on them.
     */
    public static Typeface fontRobotoMedium;
    public static Typeface fontRobotoLight;
    public static Typeface fontMtlmr3m;

    // Scroll position of the call history lists, kept while the contacts editor is open
    public static Integer listPosition;
    public static Integer listOffset;
    public static Integer otherListPosition;
    public static Integer otherListOffset;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        fontRobotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        fontRobotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        fontMtlmr3m = Typeface.createFromAsset(getAssets(), "fonts/MTLmr3m.ttf");
        // Registering here, before any activity exists, means every activity the process creates
        // afterwards reaches ActivityHolder.
        registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
}
