/*
 * Static helpers that return AlertDialog builders or plain views for the caller to finish, plus a
 * step that shows a builder. Nothing appears until showDialog creates the dialog, so callers can
 * add buttons, views and listeners to a builder between creating it and showing it.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Builds and shows the app's simple alert dialogs.
 */
public final class DialogHelper {

    /**
     * A dialog showing message. A non-empty negativeLabel adds a button that cancels the dialog,
     * so the caller's OnCancelListener runs for it as for the back key.
     */
    public static AlertDialog.Builder createDialog(Context context, String message, String negativeLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // negativeLabel must not be null, since isEmpty is called on it. An empty label means the
        // dialog gets no negative button.
        if (!negativeLabel.isEmpty()) {
            builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        return builder;
    }

    /**
     * A dialog with the title of the string resource titleResId, for a list of choices.
     */
    public static AlertDialog.Builder createChoiceDialog(Context context, int titleResId) {
        return new AlertDialog.Builder(context).setTitle(titleResId);
    }

    /**
     * A text view for a dialog's own message area.
     */
    public static View createMessageView(Context context, String message) {
        TextView textView = new TextView(context);
        // Converts 24 dp to pixels for this screen. At density 3.0 that is 72 px on the left, top
        // and right, and half of that, 36 px, at the bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding / 2);
        // The size is in sp, so the text also follows the user's font-scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setText(message);
        return textView;
    }

    /**
     * Shows the dialog.
     */
    public static void showDialog(Context context, AlertDialog.Builder builder) {
        // Each call creates a new dialog from the builder's current settings, so one builder can
        // be shown again.
        builder.create().show();
    }
}
