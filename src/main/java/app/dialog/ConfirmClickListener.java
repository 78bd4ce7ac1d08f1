/*
 * Handles the two buttons of ConfirmDialogFragment for a MailRequest. Action 0 closes the confirm
 * dialog, shows a sending progress dialog, and starts a MailTask to the message list's
 * mailAddress. A ConfirmListener gives that task the request and the progress dialog, so it can
 * close the progress dialog and report the result. Any other action only closes the confirm
 * dialog. Both actions do nothing when the fragment holds no request.
 */
package app.dialog;

import android.app.FragmentTransaction;
import android.view.View;

import core.ConfirmListener;
import app.mail.AddressListCallback;
import app.mail.MailRequest;
import app.mail.MailTask;
import app.mail.MessageListCallback;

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
                MailRequest request = owner.listener;
                if (request != null) {
                    MessageListCallback messageList = request.source;
                    // The confirm dialog is closed first, and the progress dialog then takes its
                    // place on screen.
                    messageList.owner.confirmDialog.dismiss();

                    ProgressDialogFragment progress = new ProgressDialogFragment();
                    // Style 1 makes ProgressDialogFragment.onCreateDialog use the sending title
                    // and message.
                    progress.style = 1;
                    AddressListCallback addressList = messageList.owner;
                    FragmentTransaction transaction = addressList.activity.getFragmentManager().beginTransaction();
                    transaction.add(progress, null);
                    // Allowing state loss lets the commit go through after the activity has saved
                    // its state, instead of throwing.
                    transaction.commitAllowingStateLoss();

                    MailTask mailTask = new MailTask();
                    mailTask.body = "";
                    mailTask.cc = "";
                    mailTask.callback = null;
                    mailTask.to = messageList.mailAddress;
                    mailTask.subject = request.subject;
                    // The body is the request text followed by the footer string resource. cc
                    // stays empty, so MailTask adds no CC recipient.
                    mailTask.body = request.body + addressList.activity.getString(R.string.mail_footer);

                    ConfirmListener confirmListener = new ConfirmListener();
                    confirmListener.request = request;
                    confirmListener.progressDialog = progress;
                    // Must be set before execute, because onPostExecute reads the progress dialog
                    // and the request's activity from it.
                    mailTask.callback = confirmListener;

                    // Sends on a background thread. The task ignores its arguments, so an empty
                    // array is passed.
                    mailTask.execute(new Void[0]);
                }
            }
            default -> {
                MailRequest request = owner.listener;
                if (request != null) {
                    AddressListCallback addressList = request.source.owner;
                    // Only closes the dialog; nothing is sent.
                    addressList.confirmDialog.dismiss();
                }
            }
        }
    }
}
