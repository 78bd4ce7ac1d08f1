/*
 * Second step of the reassure-mail flow, created by AddressListCallback once the address is
 * chosen. On a pick it reloads the owner's lists and reads the subject and body at the tapped
 * index. It then fills the owner's shared confirm dialog with the address, subject and body, and
 * attaches a MailRequest for the send.
 */
package app.mail;

import app.dialog.ConfirmDialogFragment;
import app.dialog.DialogCallback;
import app.dialog.ListDialogFragment;
import app.util.AppUtils;

import jp.ne.brivario.home.R;

/**
 * 安心メールのメッセージ選択リストの処理。メッセージを選ぶと、送信先と内容を示す送信確認を開く。
 */
public final class MessageListCallback implements DialogCallback {
    public final AddressListCallback owner;
    public final ListDialogFragment listDialog;
    public final String mailAddress;

    public MessageListCallback(AddressListCallback owner, ListDialogFragment listDialog, String mailAddress) {
        this.owner = owner;
        this.listDialog = listDialog;
        this.mailAddress = mailAddress;
    }

    @Override
    public void onPositive() {
        AppUtils.openReassureSetting(owner.activity);
    }

    @Override
    public void onItemSelected(int index) {
        owner.reload();
        listDialog.dismiss();
        // subjects and bodies are index-aligned, so the index of the tapped body also picks its
        // subject.
        String subject = (String) owner.subjects.get(index);
        String body = (String) owner.bodies.get(index);
        // The one ConfirmDialogFragment is reused, so its message and listener are overwritten on
        // every pick.
        ConfirmDialogFragment confirmDialog = owner.confirmDialog;
        confirmDialog.message = owner.activity.getString(R.string.check_submit_message, mailAddress, subject, body);
        confirmDialog.listener = new MailRequest(this, subject, body);
        AppUtils.showDialog(owner.activity, confirmDialog, "check_submit_tag");
    }

    @Override
    public void onNegative() {
        listDialog.dismiss();
    }
}
