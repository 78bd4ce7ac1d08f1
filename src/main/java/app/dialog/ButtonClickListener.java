/*
 * Forwards a ListDialogFragment button press to that fragment's DialogCallback. Action 0 calls
 * onPositive, and any other value calls onNegative.
 */
package app.dialog;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    public final ListDialogFragment owner;

    public ButtonClickListener(ListDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0 -> {
                // The callback is read at click time, so one set after the view is built still
                // gets the event. When it is null the press is ignored.
                DialogCallback callback = owner.listener;
                if (callback != null) callback.onPositive();
            }
            default -> {
                DialogCallback callback = owner.listener;
                if (callback != null) callback.onNegative();
            }
        }
    }
}
