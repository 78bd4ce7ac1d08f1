/*
 * Does PDF work on a background thread and reports to the UI: type 0 copies the cached PDF to a
 * chosen location, type 1 downloads it and hands display to PdfLoadRunnable, and any other type
 * passes a loaded Typeface to a callback. Target and payload are untyped and cast by type, so they
 * must match: PdfReaderActivity with Uri, PdfReaderActivity with URL, or TypefaceCallback with
 * Typeface. Each UI change is posted through runOnUiThread as a PdfStatusRunnable code or a
 * PdfLoadRunnable.
 */
package app.listeners;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import app.font.TypefaceCallback;
import jp.ne.brivario.home.activity.PdfReaderActivity;

// PDFの保存・ダウンロードとフォントの通知を行うRunnable：mode指定（0-2）
public final class PdfWorkerRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object payload;

    public PdfWorkerRunnable(Object target, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        Object target = this.target;
        switch (type) {
            case 0 -> {
                Uri uri = (Uri) payload;
                PdfReaderActivity activity = (PdfReaderActivity)target;

                // キャッシュ済みのPDFを指定された保存先へコピーする
                File cacheFile = new File(activity.getCacheDir(), "cache.pdf");
                // Both streams are closed on every path, a failed copy included.
                try (FileInputStream inputStream = new FileInputStream(cacheFile);
                     OutputStream outStream = activity.getContentResolver().openOutputStream(uri)) {
                    if (outStream != null) {
                        byte[] buffer = new byte[1024];
                        int length;
                        // read returns -1 at the end of the file, which ends the loop; a 2500-byte
                        // file, for example, is copied as 1024, 1024 and 452 bytes.
                        while ((length = inputStream.read(buffer)) > 0) {
                            outStream.write(buffer, 0, length);
                        }
                        inputStream.close();
                        outStream.close();
                    }
                    // Status 4 reports success and 5 reports failure, also when no stream could be
                    // opened. Both are posted to the UI thread because this runs on a worker.
                    activity.runOnUiThread(new PdfStatusRunnable(activity, outStream != null ? 4 : 5));
                } catch (IOException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new PdfStatusRunnable(activity, 5));
                }
            }
            case 1 -> {
                URL url = (URL) payload;
                PdfReaderActivity activity = (PdfReaderActivity)target;

                try {
                    // Action 1 shows the progress bar before the blocking download starts.
                    activity.runOnUiThread(new PdfStatusRunnable(activity, 1));
                    boolean downloadedSuccessfully = activity.downloadPdf(url);

                    // Android 9未満では読み込んだ内容の整合性チェック（ファイルの先頭4バイト）
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        String pdfPath = new File(activity.getCacheDir(), "cache.pdf").getPath();
                        // Starts as false, so a file shorter than four bytes, or one that cannot
                        // be read, counts as invalid.
                        boolean isValidPdf = false;
                        try (FileInputStream fis = new FileInputStream(pdfPath)) {
                            byte[] sc = new byte[4];
                            if (fis.read(sc, 0, 4) == 4) {
                                // 先頭が "%PDF" であること
                                isValidPdf = sc[0] == 0x25 && sc[1] == 0x50 &&
                                        sc[2] == 0x44 && sc[3] == 0x46;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Action 2 reports a bad file and hides the progress bar; this check runs
                        // whatever downloadPdf returned, so on these versions a failed download
                        // with no valid file also ends here.
                        if (!isValidPdf) {
                            activity.runOnUiThread(new PdfStatusRunnable(activity, 2));
                            return;
                        }
                    }

                    // 中断された場合は表示しない
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }

                    // 実際のPDF描写処理はUIスレッドにゆだねる
                    activity.runOnUiThread(new PdfLoadRunnable(activity, downloadedSuccessfully));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The callback runs on whichever thread runs this Runnable; nothing here switches to
            // the UI thread.
            default -> {
                ((TypefaceCallback)target).onTypefaceLoaded((Typeface) payload);
            }
        }
    }
}
