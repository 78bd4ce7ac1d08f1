package app.share;

import app.pdf.PdfFileSource;

/**
 * 送信確認で送る内容：選んだメッセージの件名と本文、送信先を持つ選択元。
 */
public final class ShareRequest {
    public final PdfFileSource source;
    public final String subject;
    public final String body;

    public ShareRequest(PdfFileSource source, String subject, String body) {
        this.source = source;
        this.subject = subject;
        this.body = body;
    }
}
