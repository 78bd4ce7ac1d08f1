package app.browser;

import android.app.ActivityOptions;

// Custom Tab 起動用の ActivityOptions を作る
public final class ActivityOptionsFactory {

    public static ActivityOptions create() {
        return ActivityOptions.makeBasic();
    }
}
