/*
 * Shows a dialog with one message and one button. The message and button label must be set on the
 * fields before the view is built, because onCreateView reads them once. The press goes through
 * DialogClickHandler kind 0, which calls listener.onButtonClick only when a listener is set.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.ne.brivario.home.R;

public class ButtonDialogFragment extends TitledDialogFragment {
    public MessageDialogListener listener = null;
    public String buttonText = "";
    public String message = "";

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent runs first so that a non-empty title is written to the dialog's title view
        // before this layout is inflated.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.button_dialog, (ViewGroup) null);
        ((TextView) rootView.findViewById(R.id.dialog_message_text)).setText(this.message);
        Button closeButton = (Button) rootView.findViewById(R.id.dialog_close_button);
        closeButton.setText(this.buttonText);
        closeButton.setOnClickListener(new DialogClickHandler(this, 0));
        return rootView;
    }
}
