/*
 * Abstract Filterable list adapter that shows the rows of one Cursor, moving the cursor to the
 * requested position before each view is bound. Within this class only swapCursor installs a
 * cursor: it moves the shared content and data-set observers from the old cursor to the new one,
 * caches the _id column, sets dataValid and notifies listeners. CursorChangeObserver,
 * DataSetChangeObserver and CursorFilter then write dataValid or call swapCursor, so the accessors
 * report empty or null whenever dataValid is false. Subclasses supply newView, bindView and
 * convertToString.
 */
package app.cursor;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import widget.SuggestionAdapter;

public abstract class CursorAdapter extends BaseAdapter implements Filterable {
    public CursorChangeObserver changeObserver;
    public boolean autoRequery;
    public DataSetChangeObserver dataSetObserver;
    /**
     * Set by swapCursor, by the requery in CursorChangeObserver and by DataSetChangeObserver;
     * every accessor below that touches cursor checks it first.
     */
    public boolean dataValid;
    public Cursor cursor;
    /**
     * Index of the _id column in the current cursor, or -1 once the cursor has been swapped to
     * null.
     */
    public int rowIdColumn;
    public CursorFilter filter;

    public abstract void bindView(View view, Cursor cursor);

    public abstract String convertToString(Cursor cursor);

    public abstract View newView(ViewGroup viewGroup);

    /**
     * Passing the cursor already held changes nothing and closes nothing. Otherwise the old cursor
     * is detached from both observers and closed once the new one is installed, so a caller must
     * not keep using a cursor it has swapped out. A new cursor without an _id column makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public void swapCursor(Cursor cursor) {
        Cursor cursor2 = this.cursor;
        if (cursor == cursor2) {
            cursor2 = null;
        } else {
            if (cursor2 != null) {
                CursorChangeObserver cursorChangeObserver = this.changeObserver;
                if (cursorChangeObserver != null) {
                    cursor2.unregisterContentObserver(cursorChangeObserver);
                }
                DataSetChangeObserver dataSetChangeObserver = this.dataSetObserver;
                if (dataSetChangeObserver != null) {
                    cursor2.unregisterDataSetObserver(dataSetChangeObserver);
                }
            }
            this.cursor = cursor;
            if (cursor != null) {
                CursorChangeObserver cursorChangeObserver2 = this.changeObserver;
                if (cursorChangeObserver2 != null) {
                    cursor.registerContentObserver(cursorChangeObserver2);
                }
                DataSetChangeObserver dataSetChangeObserver2 = this.dataSetObserver;
                if (dataSetChangeObserver2 != null) {
                    cursor.registerDataSetObserver(dataSetChangeObserver2);
                }
                this.rowIdColumn = cursor.getColumnIndexOrThrow("_id");
                this.dataValid = true;
                notifyDataSetChanged();
            } else {
                this.rowIdColumn = -1;
                this.dataValid = false;
                notifyDataSetInvalidated();
            }
        }
        // cursor2 is null either when there was no old cursor or when the same cursor was passed
        // in, so only a replaced cursor reaches close.
        if (cursor2 == null) {
            return;
        }
        cursor2.close();
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        Cursor cursor;
        return (!this.dataValid || (cursor = this.cursor) == null) ? 0 : cursor.getCount();
    }

    @Override // android.widget.BaseAdapter, android.widget.SpinnerAdapter
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        // Unlike getView, this returns null instead of throwing when the data is invalid, and it
        // ignores whether moveToPosition succeeded.
        if (this.dataValid) {
            this.cursor.moveToPosition(i);
            if (view == null) {
                // The adapter is cast to SuggestionAdapter, whose inflater and dropDownLayout
                // build a row only when no recycled view is passed in.
                SuggestionAdapter suggestionAdapter = (SuggestionAdapter) this;
                view = suggestionAdapter.inflater.inflate(suggestionAdapter.dropDownLayout, viewGroup, false);
            }
            bindView(view, this.cursor);
            return view;
        }
        return null;
    }

    @Override // android.widget.Filterable
    public final Filter getFilter() {
        // The filter is created on first request and kept, so every caller shares one CursorFilter
        // bound to this adapter.
        if (this.filter == null) {
            CursorFilter cursorFilter = new CursorFilter();
            cursorFilter.cursorAdapter = this;
            this.filter = cursorFilter;
        }
        return this.filter;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        Cursor cursor;
        if (!this.dataValid || (cursor = this.cursor) == null) {
            return null;
        }
        // The item is the cursor itself, positioned on row i, so it only describes that row until
        // the cursor moves again.
        cursor.moveToPosition(i);
        return this.cursor;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        Cursor cursor;
        // Gives 0 when the data is invalid, there is no cursor, or row i cannot be reached;
        // otherwise the long in the cached _id column.
        return (this.dataValid && (cursor = this.cursor) != null && cursor.moveToPosition(i)) ? this.cursor.getLong(this.rowIdColumn) : 0L;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Both failures throw rather than return null: invalid data and a position the cursor
        // cannot move to. A passed-in view is rebound in place, and newView runs only when none is
        // given.
        if (!this.dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (this.cursor.moveToPosition(i)) {
            View newView = view == null ? newView(viewGroup) : view;
            bindView(newView, this.cursor);
            return newView;
        }
        throw new IllegalStateException("couldn't move cursor to position " + i);
    }
}
