/*
 * Base dialog fragment that adds an optional title. With a null or empty title, the dialog is
 * created without a title bar. Otherwise onCreateView writes the title into the platform title
 * view in white. Subclasses call super.onCreateView before inflating their own layout.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class TitledDialogFragment extends DialogFragment {
    public String title = "";

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        String str = this.title;
        if (str == null || str.equals("")) {
            // A window feature has to be requested before the dialog's content is set, which is
            // why this happens in onCreateDialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String str = this.title;
        if (str != null && !str.equals("")) {
            // getDialog is null when the fragment is not shown as a dialog, and then no title is
            // written.
            Dialog dialog = getDialog();
            if (dialog != null) {
                TextView titleText = (TextView) dialog.findViewById(android.R.id.title);
                titleText.setText(this.title);
                titleText.setGravity(Gravity.CENTER_VERTICAL);
                titleText.setTextColor(Color.WHITE);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
