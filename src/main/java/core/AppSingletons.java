/*
 * Holds process-wide static state and also serves as a MessageDialogListener. The constructor that
 * takes only a mode always stores a new ShortcutCache in value, and the fragment constructor
 * stores the fragment. onButtonClick casts value back to ButtonDialogFragment, so only an instance
 * built with a fragment may be set as a dialog's listener.
 */
package core;

import android.content.Context;

import app.dialog.ButtonDialogFragment;
import app.dialog.MessageDialogListener;

import app.shortcut.ShortcutCache;

/**
 * Process-wide state, and the close action of a message dialog. Mode 4 (the shared instance)
 * holds the ShortcutCache in value; mode 5 holds the ButtonDialogFragment its button closes.
 */
public final class AppSingletons implements MessageDialogListener {
    public static Context context;
    public static AppSingletons instance;

    public final int mode;
    public final Object value;

    public AppSingletons(int mode) {
        this.mode = mode;
        this.value = new ShortcutCache();
    }

    public AppSingletons(ButtonDialogFragment fragment, int mode) {
        this.mode = mode;
        this.value = fragment;
    }

    /**
     * dismissAllowingStateLoss avoids an IllegalStateException when the button is pressed after
     * the activity has saved its state; the dialog's own state is not restored afterwards.
     */
    @Override
    public void onButtonClick() {
        ((ButtonDialogFragment) value).dismissAllowingStateLoss();
    }
}
