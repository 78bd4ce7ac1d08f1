/*
 * Content observer that, while the adapter's autoRequery flag is set, requeries the adapter's open
 * cursor on each change and stores whether the requery succeeded in dataValid.
 */
package app.cursor;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import widget.SuggestionAdapter;

public final class CursorChangeObserver extends ContentObserver {
    public final SuggestionAdapter adapter;

    public CursorChangeObserver(SuggestionAdapter suggestionAdapter) {
        // new Handler() uses the looper of the constructing thread, so onChange is delivered on
        // that thread.
        super(new Handler());
        this.adapter = suggestionAdapter;
    }

    @Override // android.database.ContentObserver
    public final boolean deliverSelfNotifications() {
        return true;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean z) {
        SuggestionAdapter suggestionAdapter = this.adapter;
        if (suggestionAdapter.autoRequery) {
            Cursor cursor = suggestionAdapter.cursor;
            if (cursor == null || cursor.isClosed()) {
                return;
            }
            suggestionAdapter.dataValid = suggestionAdapter.cursor.requery();
        }
    }
}
