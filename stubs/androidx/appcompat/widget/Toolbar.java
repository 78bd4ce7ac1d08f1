// Stands in for the R8 copy of androidx.appcompat's Toolbar that DialogClickHandler kind 1 reads.
package androidx.appcompat.widget;

import app.ui.ExpandedItemPresenter;

/**
 * Not a View, unlike androidx's Toolbar.
 */
public class Toolbar {
    public ExpandedItemPresenter J;
}
