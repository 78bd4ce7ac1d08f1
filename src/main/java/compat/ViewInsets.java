/*
 * Installs an insets listener and immediately asks for a new insets pass, so the listener runs
 * without waiting for the next layout change.
 */
package compat;

import android.view.View;

/**
 * Sets a view's window-insets listener.
 */
public final class ViewInsets {
    public static void setInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
        view.requestApplyInsets();
    }
}
