/*
 * Shows a PDF whose address comes from the " URL_EXTRA" intent extra. onCreate finds the views and
 * wires the close, notice, save, print, retry and open buttons, then queues a PdfWorkerRunnable
 * for the URL on a single-thread executor, or shows pdf_url_error when the URL is missing or
 * malformed. downloadPdf copies a URL's body into cache.pdf in the cache directory, the same file
 * the print button is given. A result for request 1000 that carries a Uri queues another
 * PdfWorkerRunnable for that Uri on the same executor. The page-change callback is registered only
 * between onResume and onPause, and onDestroy closes the renderer resources held by pageAdapter
 * and stops the executor.
 */
package jp.ne.brivario.home.activity;

import jp.ne.brivario.home.R;

import pdf.PdfFileSource;

import app.listeners.PdfStatusRunnable;
import app.listeners.PdfIntentClickListener;
import app.listeners.PdfWorkerRunnable;
import app.listeners.ActionClickListener;
import app.listeners.PrintClickListener;
import app.util.AppHelper;

import adapter.PdfPageAdapter;

import pdf.PdfPageCallback;

import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintManager;
import android.security.NetworkSecurityPolicy;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PdfReaderActivity extends BaseActivity {

	/**
	 * Bound to the main looper, so runnables posted to it run on the UI thread.
	 */
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so queued loads run one at a time in the order they were submitted.
     */
    public ExecutorService executor;

    public ProgressBar progressBar;
    public View noticePanel;
    public View placeholderView;
    public ViewPager2 pager;
    public LinearLayout bottomBar;
    public View errorPanel;
    public TextView messageView;
    public Button retryButton;
    public TextView titleView;
    public String url;
    public Button openButton;

    public PdfPageAdapter pageAdapter;
    public PdfStatusRunnable bottomBarHider;
    public PdfPageCallback pageCallback;

    /**
     * Holds the last Uri returned for request 1000.
     */
    public Uri pendingUri;

    /**
     * Returns true only after the whole response body is written. It does network I/O on the
     * calling thread, so it must not run on the main thread, where Android throws
     * NetworkOnMainThreadException.
     */
    public final boolean downloadPdf(final URL targetUrl) {
        try {
            NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(targetUrl.toString());
            HttpURLConnection connection = (HttpURLConnection) targetUrl.openConnection();
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            InputStream input = null;
            FileOutputStream output = null;
            try {
                // Inside the try, so a failed connection is still disconnected.
                input = connection.getInputStream();
                // Opening the stream truncates any earlier cache.pdf, so each download replaces
                // the previous file.
                File file = new File(getCacheDir(), "cache.pdf");
                output = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int length;
                while ((length = input.read(buffer)) != -1) {
                    // Only length bytes are written, because the last read usually fills just
                    // part of the buffer.
                    output.write(buffer, 0, length);
                }
                return true;
            } catch (InterruptedIOException e) {
                return false;
            } finally {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void showError(final int resourceId, boolean allowRetry) {
        messageView.setText(resourceId);
        errorPanel.setVisibility(View.VISIBLE);
        // Both URL errors in onCreate pass false, so the retry button stays hidden for them.
        retryButton.setVisibility(allowRetry ? View.VISIBLE : View.GONE);
    }

    /**
     * A null buttonText hides and disables the button. INVISIBLE keeps its layout space.
     */
    public final void showTemporaryMessage(String message, String buttonText) {
        final TextView text = noticePanel.findViewById(R.id.notice_text);
        final Button button = noticePanel.findViewById(R.id.notice_button);
        text.setText(message);
        if (buttonText != null) {
            button.setText(buttonText);
            button.setVisibility(View.VISIBLE);
            button.setEnabled(true);
        } else {
            button.setVisibility(View.INVISIBLE);
            button.setEnabled(false);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        noticePanel.setVisibility(View.VISIBLE);
        // PdfStatusRunnable code 3 runs 3.5 seconds later on the main thread.
        handler.postDelayed(new PdfStatusRunnable(this, 3), 3500L);
    }

    @Override
    public final void onContactsPicked(String[] mobiles) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1000 that carries data is handled; any other result
        // is ignored.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            pendingUri = data.getData();
            if (pendingUri != null) {
                executor.execute(new PdfWorkerRunnable(this, pendingUri, 0));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_reader);
        applyWindowInsets(R.id.pdf_layout);

        executor = Executors.newSingleThreadExecutor();
        final Intent intent = getIntent();
        url = intent.getStringExtra(" URL_EXTRA");
        progressBar = findViewById(R.id.pdf_progress);
        noticePanel = findViewById(R.id.notice_panel);
        placeholderView = findViewById(R.id.pdf_placeholder);
        pager = findViewById(R.id.autofit_vp);
        bottomBar = findViewById(R.id.page_bar);
        errorPanel = findViewById(R.id.pdf_error_panel);
        messageView = findViewById(R.id.pdf_message);
        retryButton = findViewById(R.id.pdf_retry_button);
        openButton = findViewById(R.id.pdf_open_button);
        titleView = findViewById(R.id.page_indicator);
        bottomBarHider = new PdfStatusRunnable(this, 0);
        pageCallback = new PdfPageCallback(this);
        View view = findViewById(R.id.close_button);
        view.setOnClickListener(new ActionClickListener(this, 0));
        Button noticeButton = noticePanel.findViewById(R.id.notice_button);
        noticeButton.setOnClickListener(new ActionClickListener(this, 1));
        final Intent saveIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        saveIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // pdfFileName derives the suggested save name from the URL, and that call runs even before
        // the null check below.
        saveIntent.putExtra(Intent.EXTRA_TITLE, AppHelper.pdfFileName(url));
        saveIntent.setType("application/pdf");
        findViewById(R.id.pdf_save_button).setOnClickListener(new PdfIntentClickListener(this, saveIntent, 1));
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        File cacheFile = new File(getCacheDir(), "cache.pdf");
        findViewById(R.id.pdf_print_button).setOnClickListener(new PrintClickListener(this, printManager, cacheFile));

        errorPanel.setVisibility(View.GONE);
        retryButton.setOnClickListener(new ActionClickListener(this, 2));
        if (url != null) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            openButton.setOnClickListener(new PdfIntentClickListener(this, viewIntent, 0));
        }
        // Without a URL, only the error panel is shown and nothing is queued.
        if (url == null) {
            showError(R.string.pdf_url_error, false);
        } else {
            try {
                final URL targetUrl = new URL(url);
                // new URL throws MalformedURLException for text it cannot parse, which shows the
                // same URL error.
                executor.execute(new PdfWorkerRunnable(this, targetUrl, 1));
            } catch (MalformedURLException e) {
                showError(R.string.pdf_url_error, false);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // pageAdapter is null when no document was ever bound. Otherwise the open page, the file
        // descriptor and the renderer are closed in that order.
        if (pageAdapter != null) {
            PdfFileSource source = pageAdapter.source;
            PdfRenderer.Page page = source.page;
            if (page != null) {
                page.close();
            }
            try {
				source.descriptor.close();
			} catch (IOException ignore) {
			}
            source.renderer.close();
        }
        if (executor != null) {
            // shutdownNow drops queued tasks and interrupts the worker thread.
            executor.shutdownNow();
        }
    }

	@Override
    public final void onPause() {
        super.onPause();
        // Unregistered on pause so that page changes are reported to pageCallback only while the
        // screen is in the foreground.
        pager.unregisterOnPageChangeCallback(pageCallback);
    }

    @Override
    public final void onResume() {
        super.onResume();
        pager.registerOnPageChangeCallback(pageCallback);
    }
}
