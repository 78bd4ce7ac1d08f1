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
        if (activity.session == null) {
            return;
        }
        activity.titleView.setText(activity.getString(R.string.page_number,
                position + 1, activity.session.getItemCount()));
        activity.bottomBar.setVisibility(View.VISIBLE);
        // pageLoader hides the bar again; a newer page change restarts the wait.
        activity.mainHandler.removeCallbacks(activity.pageLoader);
        activity.mainHandler.postDelayed(activity.pageLoader, 2000L);
    }
}
