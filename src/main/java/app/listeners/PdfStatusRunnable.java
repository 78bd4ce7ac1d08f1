/*
 * Applies one small UI change to the PDF reader, chosen by the action code, and must run on the UI
 * thread; PdfWorkerRunnable posts actions 1, 2, 4 and 5 through runOnUiThread.
 */
package app.listeners;

import android.view.View;

import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.PdfReaderActivity;

// 汎用Runnable：mode指定（0-5）
public final class PdfStatusRunnable implements Runnable {
    public final int action;
    public final PdfReaderActivity activity;
    
    public PdfStatusRunnable(PdfReaderActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PdfReaderActivity activity = this.activity;
        switch (action) {
            case 0 -> activity.bottomBar.setVisibility(View.GONE);
            case 1 -> activity.progressBar.setVisibility(View.VISIBLE);
            case 2 -> {
                // Used when the cached file fails the header check; the progress bar is hidden
                // here because no PdfLoadRunnable follows in that case.
                activity.showError(R.string.badfile, true);
                activity.progressBar.setVisibility(View.GONE);
            }
            case 3 -> activity.noticePanel.setVisibility(View.GONE);
            case 4 -> {
                activity.showTemporaryMessage("ダウンロード完了", "フォルダーへ");
            }
            // Any action above 4 or below 0 also reports a failed download, with no button label.
            default -> {
                activity.showTemporaryMessage("ダウンロード失敗", null);
            }
        }
    }
}
