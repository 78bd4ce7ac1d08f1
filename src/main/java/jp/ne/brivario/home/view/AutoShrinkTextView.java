/*
 * Shrinks the text size during measurement until the whole text fits within the measured width
 * minus horizontal padding.
 */
package jp.ne.brivario.home.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

// TextView that shrinks its text size until the text fits the measured width
public class AutoShrinkTextView extends TextView {

    public AutoShrinkTextView(Context ctx, AttributeSet attr) {
        super(ctx, attr);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Skipped while the measured width is 0.
        if (getMeasuredWidth() > 0.0F) {
            // get and resize target TextView
            int width = getMeasuredWidth();

            float actualWidth;
            // Starts from the current pixel size, so after a shrink later passes begin smaller and
            // the size never grows back here.
            float textsize = getTextSize();
            final float SHRINK_THRESHOLD = 6.0F;
            while (true) {
                // get actual width, inside the padding
                actualWidth = width - getPaddingLeft() - getPaddingRight();
                // the view's own paint, with its typeface, style and letter spacing
                Paint paint = new Paint(getPaint());
                paint.setTextSize(textsize);

                // Example: inner width 180 px and text measuring 200 px at 20 px tries 19, 18 and
                // so on until it fits.
                if (actualWidth >= paint.measureText(getText().toString())) {
                    // finish function
                    break;
                }

                // continue to shrink
                textsize -= 1.0F;
                // Reaching 6 px or below stops at exactly 6 px even if the text still overflows.
                if (textsize <= SHRINK_THRESHOLD) {
                    // limit font size
                    textsize = SHRINK_THRESHOLD;
                    break;
                }
            }
            // Pixels, matching what getTextSize returned.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        }
    }
}
