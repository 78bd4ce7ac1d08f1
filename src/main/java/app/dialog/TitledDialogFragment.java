package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TitledDialogFragment extends DialogFragment {
    public String title = "";

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        String str = this.title;
        if (str == null || str.equals("")) {
            dialog.requestWindowFeature(1);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String str = this.title;
        if (str != null && !str.equals("")) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                TextView titleText = (TextView) dialog.findViewById(android.R.id.title);
                titleText.setText(this.title);
                titleText.setGravity(16);
                titleText.setTextColor(-1);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
