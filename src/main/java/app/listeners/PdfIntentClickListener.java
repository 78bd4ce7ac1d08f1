/*
 * Launches the intent given at construction from the PDF reader. Type 0 starts it only when some
 * activity can resolve it, and does nothing otherwise; any other type starts it for a result under
 * request code 1000 without that check.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import jp.ne.brivario.home.activity.PdfReaderActivity;

// 既存のアクティビティを呼び出すクリックリスナー：mode指定（0-1）
public final class PdfIntentClickListener implements View.OnClickListener {
    public final int type;
    public final PdfReaderActivity activity;
    public final Intent intent;

    public PdfIntentClickListener(PdfReaderActivity activity, Intent intent, int type) {
        this.type = type;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = this.intent;
        PdfReaderActivity activity = this.activity;

        switch (type) {
            case 0 -> {
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
            default -> {
                activity.startActivityForResult(intent, 1000);
            }
        }
    }
}
