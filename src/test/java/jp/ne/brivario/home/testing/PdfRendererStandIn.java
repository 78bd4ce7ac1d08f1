// Stands in for the platform PDF renderer's native part (PdfProcessor), which Robolectric lacks.
package jp.ne.brivario.home.testing;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the pages of a PDF ("/Type /Page" objects) and each page's size (its /MediaBox, or the one
 * it inherits); pages are drawn blank.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class PdfRendererStandIn {
    /**
     * Captures the four box numbers, signed or decimal, e.g. [0 0 595.28 841.89].
     */
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    /**
     * The word boundary keeps /Type /Pages, the page tree node, from counting as a page.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");
    /**
     * Each match is the body of one indirect object, spanning lines and stopping at the nearest
     * endobj.
     */
    private static final Pattern OBJECT = Pattern.compile("obj(.*?)endobj", Pattern.DOTALL);
    /**
     * {width, height} per page in file order; an entry is null while its page waits for an
     * inherited box.
     */
    private final List<int[]> sizes = new ArrayList<>();

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // The descriptor stays open: it belongs to the caller.
        String text = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(),
                StandardCharsets.ISO_8859_1);
        // Latin-1 maps each byte to one char, so binary streams pass through unchanged and the
        // header test works byte for byte.
        if (!text.startsWith("%PDF")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        // A page without a /MediaBox of its own takes the one of the page tree (/Type /Pages).
        int[] inherited = null;
        // A page without its own box is added as null; of the page-tree objects with a box, the
        // last one seen wins.
        Matcher m = OBJECT.matcher(text);
        while (m.find()) {
            int[] size = mediaBox(m.group(1));
            if (PAGE.matcher(m.group(1)).find()) {
                sizes.add(size);
            } else if (size != null && m.group(1).contains("/Pages")) {
                inherited = size;
            }
        }
        // Null sizes are filled only after the whole file is read, so the page tree may come after
        // its pages; with no box to inherit the file is refused.
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i) == null) {
                if (inherited == null) {
                    throw new IOException("page without a /MediaBox");
                }
                sizes.set(i, inherited);
            }
        }
    }

    /**
     * Width is x2 - x1 and height y2 - y1, rounded: [0 0 595.28 841.89] gives 595 by 842; null
     * when the object has no box.
     */
    private static int[] mediaBox(String object) {
        Matcher box = MEDIA_BOX.matcher(object);
        if (!box.find()) {
            return null;
        }
        return new int[] {
                Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))};
    }

    @Implementation
    protected int getNumPages() {
        // Counts the /Type /Page objects that create found.
        return sizes.size();
    }

    @Implementation
    protected int getPageWidth(int index) {
        return sizes.get(index)[0];
    }

    @Implementation
    protected int getPageHeight(int index) {
        return sizes.get(index)[1];
    }

    /**
     * Rendering, page retention and teardown do nothing, so they accept any index.
     */
    @Implementation
    protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix matrix,
            RenderParams params, boolean forPrinting) {
    }

    @Implementation
    protected void retainPage(int index) {
    }

    @Implementation
    protected void releasePage(int index) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }
}
