/*
 * Runs on the UI thread after PdfWorkerRunnable's download and either shows the cached PDF in the
 * page viewer or shows an error: not_connected when the download failed, badfile when the cached
 * file cannot be opened.
 */
package app.listeners;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.io.IOException;

import adapter.PdfPageAdapter;
import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.PdfReaderActivity;
import pdf.PdfFileSource;

// メインスレッドに乗るPDF読み込み
public final class PdfLoadRunnable implements Runnable {
    public final PdfReaderActivity activity;
    public final boolean success;

    public PdfLoadRunnable(PdfReaderActivity activity, boolean success) {
        this.activity = activity;
        this.success = success;
    }

    @Override
    public final void run() {
        PdfReaderActivity activity = this.activity;

        if (success) {
            try {
                // Reads the same cache.pdf that the download wrote, with pages sized by the
                // current display metrics.
                File cacheFile = new File(activity.getCacheDir(), "cache.pdf");
                PdfFileSource pdfSource = new PdfFileSource(
                        cacheFile, activity.getResources().getDisplayMetrics());
                activity.pageAdapter = new PdfPageAdapter(pdfSource);

                ViewPager2 viewPager = (ViewPager2) activity.findViewById(R.id.autofit_vp);
                viewPager.setAdapter(activity.pageAdapter);
                viewPager.setVisibility(View.VISIBLE);
                activity.placeholderView.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
                activity.showError(R.string.badfile, true);
            }
        } else {
            activity.showError(R.string.not_connected, true);
        }
        // The progress bar shown by PdfStatusRunnable action 1 is hidden on every path, success or
        // error.
        activity.progressBar.setVisibility(View.GONE);
    }
}
