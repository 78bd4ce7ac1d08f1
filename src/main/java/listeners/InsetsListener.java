/*
 * Pads the view by the system-bar insets each time insets are applied, replacing any earlier
 * padding. The insets are returned unconsumed, so child views still receive them.
 */
package listeners;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

/**
 * Keeps a view clear of the system bars when the window is drawn edge to edge (API 35).
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
