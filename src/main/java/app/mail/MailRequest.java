/*
 * Immutable value set as the confirm dialog's listener. It carries the chosen subject and body,
 * plus the MessageListCallback that holds the recipient address.
 */
package app.mail;

/**
 * 送信確認で送る内容：選んだメッセージの件名と本文、送信先を持つ選択元。
 */
public final class MailRequest {
    public final MessageListCallback source;
    public final String subject;
    public final String body;

    public MailRequest(MessageListCallback source, String subject, String body) {
        this.source = source;
        this.subject = subject;
        this.body = body;
    }
}
