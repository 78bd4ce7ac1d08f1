/*
 * Kind 0 casts the target to a ButtonDialogFragment and calls its listener. Kind 1 casts it to a
 * Toolbar and collapses the menu entry held by its presenter's expandedItem. Any other kind casts
 * it to a ToolbarWrapper. The cast happens on every click, so a kind paired with the wrong target
 * type throws ClassCastException.
 */
package app.dialog;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import menu.MenuEntry;
import app.ui.ExpandedItemPresenter;
import app.ui.ToolbarWrapper;

// Shared click handler; kind selects how the target is treated.
public final class DialogClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * Builds the kind-2 form for a ToolbarWrapper. wrapper.view must be non-null here.
     */
    public DialogClickHandler(ToolbarWrapper wrapper) {
        this.kind = 2;
        this.target = wrapper;
        View view = wrapper.view;
        view.getContext();
    }

    public DialogClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0:
                MessageDialogListener listener = ((ButtonDialogFragment) this.target).listener;
                if (listener != null) {
                    listener.onButtonClick();
                    return;
                }
                return;
            case 1:
                Toolbar toolbar = (Toolbar) this.target;
                // When either the presenter or its expanded item is null, the click does nothing.
                ExpandedItemPresenter presenter = toolbar.J;
                MenuEntry item = presenter == null ? null : presenter.expandedItem;
                if (item != null) {
                    item.collapseActionView();
                    return;
                }
                return;
            default:
                ToolbarWrapper wrapper = (ToolbarWrapper) this.target;
                if (wrapper.listener != null) {
                    wrapper.getClass();
                    return;
                }
                return;
        }
    }
}
