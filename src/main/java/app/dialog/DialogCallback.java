/*
 * Receives a list dialog's positive and negative presses and the index of a chosen item.
 */
package app.dialog;

public interface DialogCallback {
    void onPositive();

    void onItemSelected(int index);

    void onNegative();
}
