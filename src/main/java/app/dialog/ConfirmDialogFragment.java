/*
 * Shows the confirmation before a mail is sent: a message plus positive and negative buttons with
 * caller-given labels. All fields must be set before the fragment is shown, since onCreateView
 * reads them once. The positive button is wired to ConfirmClickListener action 0, which sends the
 * mail, and the negative button to action 1, which only dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.mail.MailRequest;

import jp.ne.brivario.home.R;

public class ConfirmDialogFragment extends TitledDialogFragment {
    /**
     * This holds the request to be sent. ConfirmClickListener reads it at click time, and when it
     * is null both buttons do nothing.
     */
    public MailRequest listener = null;
    public String message = "";
    public String negativeText = "";
    public String positiveText = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.confirm_dialog, (ViewGroup) null);
        ((TextView) rootView.findViewById(R.id.confirm_message_text)).setText(this.message);
        Button positiveButton = (Button) rootView.findViewById(R.id.dialog_positive_button);
        positiveButton.setText(this.positiveText);
        positiveButton.setOnClickListener(new ConfirmClickListener(this, 0));
        Button negativeButton = (Button) rootView.findViewById(R.id.dialog_negative_button);
        negativeButton.setText(this.negativeText);
        negativeButton.setOnClickListener(new ConfirmClickListener(this, 1));
        return rootView;
    }
}
