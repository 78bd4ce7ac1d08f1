package app.dialog;

import android.app.FragmentTransaction;
import android.view.View;

import core.ConfirmListener;
import app.mail.MailTask;
import app.pdf.PdfFileSource;
import app.share.ShareRequest;
import app.ui.AddressClickListener;

import jp.ne.brivario.home.R;

public final class ConfirmClickListener implements View.OnClickListener {
    public final int action;
    public final ConfirmDialogFragment owner;

    public ConfirmClickListener(ConfirmDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0 -> {
                ShareRequest dispatcher = owner.listener;
                if (dispatcher != null) {
                    PdfFileSource source = dispatcher.source;
                    source.owner.confirmDialog.dismiss();

                    ProgressDialogFragment progress = new ProgressDialogFragment();
                    progress.style = 1;
                    AddressClickListener bridge = source.owner;
                    FragmentTransaction transaction = bridge.activity.getFragmentManager().beginTransaction();
                    transaction.add(progress, null);
                    // Allowing state loss keeps the commit from throwing if the activity has
                    // already saved its state.
                    transaction.commitAllowingStateLoss();

                    MailTask mailTask = new MailTask();
                    mailTask.body = "";
                    mailTask.cc = "";
                    mailTask.callback = null;
                    mailTask.to = source.mailAddress;
                    mailTask.subject = dispatcher.subject;
                    // The body gets a fixed string resource appended after the request's own text.
                    mailTask.body = dispatcher.body + bridge.activity.getString(R.string.mail_footer);

                    // Carries the request and the progress dialog, so onPostExecute can dismiss
                    // the dialog and reach the activity.
                    ConfirmListener confirmListener = new ConfirmListener();
                    confirmListener.request = dispatcher;
                    confirmListener.progressDialog = progress;
                    mailTask.callback = confirmListener;

                    // Sending runs in doInBackground, off the main thread, and this call returns
                    // at once.
                    mailTask.execute(new Void[0]);
                }
            }
            default -> {
                ShareRequest dispatcher2 = owner.listener;
                if (dispatcher2 != null) {
                    AddressClickListener bridge2 = dispatcher2.source.owner;
                    bridge2.confirmDialog.dismiss();
                }
            }
        }
    }
}
