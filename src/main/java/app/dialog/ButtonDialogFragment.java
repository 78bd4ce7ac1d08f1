package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class ButtonDialogFragment extends TitledDialogFragment {
    public MessageDialogListener listener = null;
    public String buttonText = "";
    public String message = "";

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(2131492926, (ViewGroup) null);
        ((TextView) rootView.findViewById(2131296484)).setText(this.message);
        Button closeButton = (Button) rootView.findViewById(2131296399);
        closeButton.setText(this.buttonText);
        // Kind 0 makes the click call listener.onButtonClick, and do nothing while listener is
        // null. The dialog is not dismissed here.
        closeButton.setOnClickListener(new DialogClickHandler(this, 0));
        return rootView;
    }
}
