/*
 * Opens a PDF read-only and renders one page at a time into bitmaps that the caller keeps. The
 * descriptor and renderer stay open for the object's life. renderPage closes the previous page
 * first, and the class has no close of its own, so the owner closes page, renderer and descriptor.
 */
package pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;

// PDFファイルを開き、ページを画面幅の画像にする
public final class PdfFileSource {
    public final ParcelFileDescriptor descriptor;
    public final PdfRenderer renderer;
    public final DisplayMetrics metrics;
    /**
     * The page opened last. PdfRenderer keeps at most one page open, so it is closed before the
     * next one opens and by the reader's onDestroy.
     */
    public PdfRenderer.Page page;

    /**
     * Throws IOException when the file is missing or is not a readable PDF.
     */
    public PdfFileSource(File file, DisplayMetrics metrics) throws IOException {
        this.metrics = metrics;
        descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            // The renderer never took ownership of the descriptor, so it is closed here before the
            // same exception is rethrown.
            descriptor.close();
            throw e;
        }
    }

    public int getPageCount() {
        return renderer.getPageCount();
    }

    /**
     * Draws the page at index on a white bitmap as wide as the screen, keeping the page's aspect
     * ratio.
     */
    public Bitmap renderPage(int index) {
        if (page != null) {
            page.close();
            page = null;
        }
        // index must be in 0..getPageCount()-1, or openPage throws.
        page = renderer.openPage(index);
        int width = metrics.widthPixels;
        // Keeps the page's aspect ratio. An A4 page of 595x842 points on a 1080-pixel-wide screen
        // gives 1080*842/595 = 1528 pixels. The Math.max calls avoid dividing by a zero width and
        // keep the height at least 1.
        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The white fill is needed because rendering leaves areas the page does not paint
        // transparent.
        bitmap.eraseColor(Color.WHITE);
        // With null clip and transform, the whole page is scaled to fill the bitmap.
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        return bitmap;
    }
}
