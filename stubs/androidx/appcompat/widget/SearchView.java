// Stands in for the R8 copy of androidx.appcompat's SearchView that SearchFocusListener type 1 reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public View.OnFocusChangeListener K;

    /**
     * Unlike androidx's SearchView, this constructor inflates no query field or buttons.
     */
    public SearchView(Context context) {
        super(context);
    }
}
