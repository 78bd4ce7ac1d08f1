/*
 * Page-change callback for the reader's ViewPager2. It writes the page number and total into the
 * title, shows the bottom bar, and reschedules the activity's hider on its main handler.
 */
package pdf;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.PdfReaderActivity;

// ページが切り替わるとページ番号を表示し、しばらくして隠す
public final class PdfPageCallback extends ViewPager2.OnPageChangeCallback {
    public final PdfReaderActivity activity;

    public PdfPageCallback(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        PdfReaderActivity activity = this.activity;
        // Without an adapter there is no page count to show, so nothing is touched.
        if (activity.pageAdapter == null) {
            return;
        }
        activity.titleView.setText(activity.getString(R.string.page_number,
                position + 1, activity.pageAdapter.getItemCount()));
        activity.bottomBar.setVisibility(View.VISIBLE);
        // bottomBarHider hides the bar again; a newer page change restarts the wait.
        activity.mainHandler.removeCallbacks(activity.bottomBarHider);
        activity.mainHandler.postDelayed(activity.bottomBarHider, 2000L);
    }
}
