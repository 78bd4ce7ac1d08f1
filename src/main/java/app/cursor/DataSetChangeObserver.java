/*
 * Data-set observer serving two kinds of target chosen by type: with 0 it forwards cursor changes
 * to a SuggestionAdapter by setting dataValid and notifying its listeners, and with any other
 * value it drives a ListPopup, re-showing it on change and dismissing it on invalidation.
 */
package app.cursor;

import android.database.DataSetObserver;

import widget.ListPopup;
import widget.SuggestionAdapter;

public final class DataSetChangeObserver extends DataSetObserver {
    public final int type;
    public final Object target;

    /**
     * The target must match type; a mismatch fails with ClassCastException on the first callback.
     */
    public DataSetChangeObserver(Object listPopup, int type) {
        super();
        this.type = type;
        target = listPopup;
    }

    @Override // android.database.DataSetObserver
    public final void onChanged() {
        switch (type) {
            case 0:
                SuggestionAdapter suggestionAdapter = (SuggestionAdapter) target;
                suggestionAdapter.dataValid = true;
                suggestionAdapter.notifyDataSetChanged();
                return;
            default:
                ListPopup listPopup = (ListPopup) target;
                // A hidden popup stays hidden; show runs only to refresh a popup already on
                // screen.
                if (listPopup.popup.isShowing()) {
                    listPopup.show();
                    return;
                }
                return;
        }
    }

    @Override // android.database.DataSetObserver
    public final void onInvalidated() {
        switch (type) {
            case 0:
                SuggestionAdapter suggestionAdapter = (SuggestionAdapter) target;
                suggestionAdapter.dataValid = false;
                suggestionAdapter.notifyDataSetInvalidated();
                return;
            default:
                ((ListPopup) target).dismiss();
                return;
        }
    }
}
