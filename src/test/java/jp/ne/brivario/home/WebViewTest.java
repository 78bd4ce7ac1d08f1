/*
 * Robolectric test of WebViewActivity: it starts on the URL from the " URL_EXTRA" extra, enables
 * its back and forward buttons from the web view's history each time a page finishes, and hands
 * PDF links to PdfReaderActivity. The shadow web view loads nothing, so its history is filled by
 * hand and onPageFinished is called directly on the activity's client.
 */
package jp.ne.brivario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.util.Map;

import jp.ne.brivario.home.activity.PdfReaderActivity;
import jp.ne.brivario.home.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * A main-frame GET with a user gesture for url, enough to pass to shouldOverrideUrlLoading.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void navButtonsFollowHistoryAndPdfLinksOpenReader() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(" URL_EXTRA", "http://127.0.0.1/a.html");
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, in).setup().get();
        ShadowWebView web = shadowOf(a.webView);
        assertEquals("http://127.0.0.1/a.html", web.getLastLoadedUrl());
        // With an empty history there is nothing to go back to.
        assertFalse(a.backButton.isEnabled());

        WebViewClient client = web.getWebViewClient();
        // Two entries with b current: after onPageFinished back is enabled and forward is not.
        web.pushEntryToHistory("http://127.0.0.1/a.html");
        web.pushEntryToHistory("http://127.0.0.1/b.html");
        client.onPageFinished(a.webView, "http://127.0.0.1/b.html");
        assertTrue(a.backButton.isEnabled());
        assertFalse(a.forwardButton.isEnabled());
        a.backButton.performClick();
        // After going back to a the states swap, as the buttons are updated again when a page
        // finishes.
        client.onPageFinished(a.webView, "http://127.0.0.1/a.html");
        assertFalse(a.backButton.isEnabled());
        assertTrue(a.forwardButton.isEnabled());
        a.forwardButton.performClick();
        assertEquals(1, web.getGoForwardInvocations());
        a.findViewById(R.id.newsReloadButton).performClick();
        assertEquals(1, web.getReloadInvocations());
        // The first goBack came from the back button; this second one shows the back key goes back
        // in the page, which still has a back entry after going forward, instead of closing the
        // activity.
        a.onBackPressed();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(a.isFinishing());

        // Other pages load in the web view; a URL ending in .PDF, even in capitals, is taken over
        // and opened in PdfReaderActivity with the URL in the same extra.
        assertFalse(client.shouldOverrideUrlLoading(a.webView, request("http://127.0.0.1/c.html")));
        assertTrue(client.shouldOverrideUrlLoading(a.webView, request("http://127.0.0.1/doc.PDF")));
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfReaderActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://127.0.0.1/doc.PDF", pdf.getStringExtra(" URL_EXTRA"));

        // The bar's back button closes the activity.
        a.findViewById(R.id.base_setting_back_button).performClick();
        assertTrue(a.isFinishing());
    }
}
