/*
 * A ListView subclass that adds no behavior. It has only the two-argument constructor, which
 * layout inflation calls.
 */
package jp.ne.brivario.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// ListView of the call history screen, inflated from its layout
public class CustomListView extends ListView {

    public CustomListView(Context ctx, AttributeSet attr) {
        super(ctx, attr);
    }
}
