/*
 * Hands an already downloaded PDF to the Android print framework. The framework calls onLayout
 * first, which describes a document called name, and then onWrite, which streams the file at path
 * into the descriptor the framework supplies. Both methods check the CancellationSignal and report
 * through the callback they are given.
 */
package app.helper;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// ダウンロード済みのPDFファイルをそのまま印刷に渡すアダプター
public final class PrintDocumentSource extends PrintDocumentAdapter {
    public final String path;
    public final String name;

    public PrintDocumentSource(String path, String name) {
        this.path = path;
        this.name = name;
    }

    @Override
    public final void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
            CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // A cancel that arrives before layout must be reported as cancelled rather than finished.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // No page count is set, so it stays unknown to the framework.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(name)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // The second argument tells the framework whether the layout changed. The content is
        // fixed, so only changed print attributes count: a re-layout with equal attributes passes
        // false.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public final void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
            CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // The file is already a PDF, so it is copied whole.
        try (InputStream in = new FileInputStream(path);
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of file, which ends the loop. The 4096-byte buffer is never
            // empty, so a read never returns 0 here.
            while ((length = in.read(buffer)) > 0) {
                // Cancellation is checked once per chunk, so a cancel can leave the destination
                // partly written and is reported as cancelled.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                out.write(buffer, 0, length);
            }
            // All pages are reported as written whatever range was requested, because the file is
            // copied unchanged.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            // A missing file or a failed write ends the job as failed, with the exception text as
            // the message.
            callback.onWriteFailed(e.toString());
        }
    }
}
