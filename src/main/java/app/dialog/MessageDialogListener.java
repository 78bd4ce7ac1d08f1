/*
 * AppSingletons implements this, and its fragment-holding instance dismisses that fragment.
 */
package app.dialog;

/**
 * Called when the button of a ButtonDialogFragment is pressed.
 */
public interface MessageDialogListener {
    void onButtonClick();
}
