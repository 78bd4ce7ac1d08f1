/*
 * Single-method callback that receives the Typeface once loading is done.
 */
package app.font;

import android.graphics.Typeface;

// フォント読み込み完了の通知先
public interface TypefaceCallback {

    void onTypefaceLoaded(Typeface typeface);
}
