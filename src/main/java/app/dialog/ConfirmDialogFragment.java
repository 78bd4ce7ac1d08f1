package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.share.ShareRequest;

public class ConfirmDialogFragment extends TitledDialogFragment {
    /**
     * A null listener makes both buttons do nothing.
     */
    public ShareRequest listener = null;
    public String message = "";
    public String negativeText = "";
    public String positiveText = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(2131492933, (ViewGroup) null);
        ((TextView) rootView.findViewById(2131296682)).setText(this.message);
        Button positiveButton = (Button) rootView.findViewById(2131296495);
        positiveButton.setText(this.positiveText);
        positiveButton.setOnClickListener(new ConfirmClickListener(this, 0));
        Button negativeButton = (Button) rootView.findViewById(2131296473);
        negativeButton.setText(this.negativeText);
        negativeButton.setOnClickListener(new ConfirmClickListener(this, 1));
        return rootView;
    }
}
