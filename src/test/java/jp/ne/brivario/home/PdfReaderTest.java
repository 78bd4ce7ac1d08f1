/*
 * Tests the PDF reader screen against a local HTTP server. The server returns whatever bytes the
 * test put in files for a path, or 404 for an unknown path. Each open starts PdfReaderActivity
 * with the URL extra and settles it. Settling waits for the activity's executor to drain and then
 * idles the main looper, so download and render results are on screen before the assertions.
 * Rendering and printing go through the shadows named in @Config.
 */
package jp.ne.brivario.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.ne.brivario.home.activity.PdfReaderActivity;
import jp.ne.brivario.home.testing.PdfRendererStandIn;
import jp.ne.brivario.home.testing.PrintSpoolerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdfRendererStandIn.class, PrintSpoolerStandIn.class})
public class PdfReaderTest {
    // A two-page document. The pages object has a default media box and page 1 its own 200 by 100
    // box, which the first-page bitmap must keep as 2:1.
    static final byte[] PDF = ("%PDF-1.4\n1 0 obj <</Type /Pages /Count 2 /MediaBox [0 0 595 842]>> endobj\n"
            + "2 0 obj <</Type /Page /MediaBox [0 0 200 100]>> endobj\n3 0 obj <</Type /Page>> endobj\n%%EOF\n")
            .getBytes(StandardCharsets.ISO_8859_1);
    // Maps a request path to its body. A fresh map comes with each test instance.
    final Map<String, byte[]> files = new HashMap<>();
    HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, and url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = files.get(ex.getRequestURI().getPath());
            // A length of -1 sends no body, which is how the 404 case ends.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    ActivityController<PdfReaderActivity> open(String url) throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PdfReaderActivity.class);
        ActivityController<PdfReaderActivity> c = Robolectric.buildActivity(PdfReaderActivity.class,
                url == null ? in : in.putExtra(" URL_EXTRA", url)).setup();
        settle(c.get());
        return c;
    }

    static void settle(PdfReaderActivity a) throws Exception {
        // Waiting on an empty task proves earlier download work is done only if the executor runs
        // tasks in order. The 10-second limit fails the test instead of letting it hang.
        a.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // retry is the expected visibility of the retry button, so View.GONE means the error cannot be
    // retried.
    static void assertError(PdfReaderActivity a, int message, int retry) {
        assertEquals(View.VISIBLE, a.errorPanel.getVisibility());
        assertEquals(a.getString(message), a.messageView.getText().toString());
        assertEquals(retry, a.retryButton.getVisibility());
    }

    @Test
    public void showsPagesAndSavesTheDownload() throws Exception {
        files.put("/doc.pdf", PDF);
        ActivityController<PdfReaderActivity> c = open(url("/doc.pdf"));
        PdfReaderActivity a = c.get();
        assertEquals(View.VISIBLE, a.pager.getVisibility());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        // The page count follows the document's /Count of 2.
        assertEquals(2, a.pager.getAdapter().getItemCount());
        assertEquals("1 / 2", text(a, R.id.page_indicator));
        assertTrue(a.findViewById(R.id.page_bar).getWidth() > 0);
        ViewGroup pages = (ViewGroup) a.pager.getChildAt(0);
        // The first page is drawn screen-wide in its own shape, 2:1
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(page.getWidth() / 2, page.getHeight());

        a.findViewById(R.id.pdf_save_button).performClick();
        // Save asks for a document location under request code 1000. The URI in the result is
        // where the downloaded bytes are written.
        ShadowActivity.IntentForResult save = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.getAction());
        assertEquals(1000, save.requestCode);
        Uri doc = Uri.parse("content://documents/doc.pdf");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).registerOutputStream(doc, out);
        shadowOf(a).receiveResult(save.intent, Activity.RESULT_OK, new Intent().setData(doc));
        settle(a);
        assertArrayEquals(PDF, out.toByteArray());
        assertEquals("ダウンロード完了", text(a, R.id.notice_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.notice_button).getVisibility());
        // The folder button hands the saved document's address to a file manager
        IntentFilter folders = new IntentFilter(Intent.ACTION_VIEW);
        folders.addDataType("vnd.android.document/directory");
        folders.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName fileManager = new ComponentName("f.files", "f.files.Main");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(fileManager);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(fileManager, folders);
        a.findViewById(R.id.notice_button).performClick();
        assertEquals(doc, shadowOf(a).getNextStartedActivity().getData());

        a.findViewById(R.id.pdf_print_button).performClick();
        // Printing uses the last path segment as the job name and spools the same downloaded
        // bytes.
        assertEquals("doc.pdf", PrintSpoolerStandIn.jobName);
        File spooled = File.createTempFile("spool", ".pdf");
        PrintSpoolerStandIn.spool(spooled);
        assertArrayEquals(PDF, Files.readAllBytes(spooled.toPath()));

        a.findViewById(R.id.close_button).performClick();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void downloadErrorsShowTheirMessages() throws Exception {
        // A missing extra and a string that is not a URL both give the URL error with no retry.
        assertError(open(null).get(), R.string.pdf_url_error, View.GONE);
        assertError(open("no url").get(), R.string.pdf_url_error, View.GONE);

        // HTML served where a PDF is expected gives the bad-file error, which can be retried.
        files.put("/bad.pdf", "<html></html>".getBytes(StandardCharsets.UTF_8));
        assertError(open(url("/bad.pdf")).get(), R.string.badfile, View.VISIBLE);

        // doc.pdf is not yet in files, so the server returns 404 and the reader shows
        // not-connected. Once the file is added, retry reloads it and hides the error panel.
        PdfReaderActivity a = open(url("/doc.pdf")).get();
        assertError(a, R.string.not_connected, View.VISIBLE);
        files.put("/doc.pdf", PDF);
        a.retryButton.performClick();
        settle(a);
        assertEquals(View.GONE, a.errorPanel.getVisibility());
        assertEquals(2, a.pager.getAdapter().getItemCount());
    }

    @Test
    public void failedSaveIsReported() throws Exception {
        // Saving after a failed download writes nothing. The notice then reports failure and hides
        // the folder button.
        PdfReaderActivity a = open(url("/none.pdf")).get();
        a.findViewById(R.id.pdf_save_button).performClick();
        Intent save = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(save, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents/x.pdf")));
        settle(a);
        assertEquals("ダウンロード失敗", text(a, R.id.notice_text));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.notice_button).getVisibility());
    }
}
