/*
 * Sends the given PDF file to the system print service when clicked, using a name taken from the
 * reader's URL both as the print job name and as the document name inside PrintDocumentSource.
 */
package app.listeners;

import android.print.PrintManager;
import android.view.View;

import java.io.File;

import app.helper.PrintDocumentSource;
import app.util.AppHelper;
import jp.ne.brivario.home.activity.PdfReaderActivity;

// 印刷実行のためのクリックリスナー
public final class PrintClickListener implements View.OnClickListener {
    public final PdfReaderActivity activity;
    public final PrintManager printManager;
    public final File file;

    public PrintClickListener(PdfReaderActivity activity, PrintManager printManager, File file) {
        this.activity = activity;
        this.printManager = printManager;
        this.file = file;
    }

    @Override
    public final void onClick(View v) {
        PdfReaderActivity activity = this.activity;
        String jobName = AppHelper.pdfFileName(activity.url);
        PrintDocumentSource printSource = new PrintDocumentSource(file.getPath(),
                AppHelper.pdfFileName(activity.url));
        // Null attributes let the print dialog start from its defaults.
        printManager.print(jobName, printSource, null);
    }
}
