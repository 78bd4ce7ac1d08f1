// Stands in for the system print spooler behind PrintManager, which Robolectric lacks.
package jp.ne.brivario.home.testing;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps the job it is given and, on spool, lays out and writes its document as the spooler does. */
@Implements(PrintManager.class)
public class PrintSpoolerStandIn {
    /**
     * Static and overwritten by each print call, so the test reads the latest job after the app
     * prints.
     */
    public static String jobName;
    public static PrintDocumentAdapter adapter;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        jobName = printJobName;
        adapter = documentAdapter;
        // No PrintJob is made; the caller gets null.
        return null;
    }

    /**
     * Needs a print call first, since it drives adapter: it lays out for A4 with no earlier
     * attributes, then writes all pages to file, and both callbacks ignore their results.
     */
    public static void spool(File file) throws Exception {
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();
        adapter.onLayout(null, attributes, new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                    }
                }, null);
        // The descriptor is closed as soon as onWrite returns, so only what the adapter writes
        // before returning reaches the file.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY)) {
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, fd, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                    });
        }
    }
}
