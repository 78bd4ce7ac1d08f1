/*
 * Shows a PDF one page per screen in ViewPager2: getItemCount takes the page count from the
 * PdfFileSource, onCreateViewHolder builds one full-size ImageView per holder, and
 * onBindViewHolder renders the holder's page into it. The source is asked for a fresh bitmap every
 * time a holder is bound or rebound.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import pdf.PdfFileSource;

// ViewPager2 に PDF のページを1枚ずつ渡すアダプター
public final class PdfPageAdapter extends RecyclerView.Adapter<PdfPageAdapter.PageHolder> {
    public final PdfFileSource source;

    public PdfPageAdapter(PdfFileSource source) {
        this.source = source;
    }

    @Override
    public final PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // ViewPager2 requires pages that fill it.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER keeps the page's aspect ratio and fits the whole page inside the view,
        // leaving empty bands at the sides or at the top and bottom.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new PageHolder(imageView);
    }

    @Override
    public final void onBindViewHolder(PageHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(source.renderPage(position));
    }

    @Override
    public final int getItemCount() {
        // The count is read from the source on every call, so if the page count changes the
        // adapter must be notified before the pager shows the change.
        return source.getPageCount();
    }

    public static final class PageHolder extends RecyclerView.ViewHolder {
        public PageHolder(View itemView) {
            super(itemView);
        }
    }
}
