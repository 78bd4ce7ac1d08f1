/*
 * Returning true marks every long press as handled, so the view does nothing further with it.
 */
package app.listeners;

import android.view.View;

/** 長押しを消費するだけで何もしない。 */
public final class NoOpLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
