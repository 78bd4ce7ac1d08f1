/*
 * Filter that turns typed text into a fresh suggestion cursor and hands it to the adapter.
 * performFiltering runs the query on the filter's worker thread and packs the cursor and its row
 * count into FilterResults; publishResults then swaps that cursor into the adapter, which closes
 * the previous one.
 */
package app.cursor;

import android.database.Cursor;
import android.view.View;
import android.widget.Filter;

import widget.SuggestionAdapter;

public final class CursorFilter extends Filter {
    public CursorAdapter cursorAdapter;

    @Override // android.widget.Filter
    public final CharSequence convertResultToString(Object obj) {
        Cursor cursor = (Cursor) obj;
        return ((SuggestionAdapter) cursorAdapter).convertToString(cursor);
    }

    @Override // android.widget.Filter
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        Cursor cursor;
        SuggestionAdapter suggestionAdapter = (SuggestionAdapter) cursorAdapter;
        // A null constraint is queried as the empty string.
        String charSequence2 = charSequence == null ? "" : charSequence.toString();
        View view = suggestionAdapter.anchorView;
        // No query runs unless the anchor view and its window are both visible; a RuntimeException
        // from the query or from getCount inside the try gives an empty result instead of failing
        // the filter.
        if (view.getVisibility() == 0 && view.getWindowVisibility() == 0) {
            try {
                cursor = suggestionAdapter.getSearchManagerSuggestions(suggestionAdapter.searchable, charSequence2);
                if (cursor != null) {
                    cursor.getCount();
                }
            } catch (RuntimeException unused) {
                cursor = null;
            }
        } else {
            cursor = null;
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override // android.widget.Filter
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        CursorAdapter cursorAdapter = this.cursorAdapter;
        Cursor cursor = cursorAdapter.cursor;
        Object obj = filterResults.values;
        // An empty result keeps the current cursor on screen, and getting back the cursor already
        // held is ignored.
        if (obj == null || obj == cursor) {
            return;
        }
        ((SuggestionAdapter) cursorAdapter).swapCursor((Cursor) obj);
    }
}
