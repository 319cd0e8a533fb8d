/*
 * Marks its TableView for re-measuring whenever the adapter data changes; the next global layout
 * pass then recomputes the list height.
 */
package com.pingan.shakepay.widget;

import android.database.DataSetObserver;

final class TableDataObserver extends DataSetObserver {
    private TableView table;

    TableDataObserver(TableView table) {
        this.table = table;
    }

    public final void onChanged() {
        table.pendingMeasure = true;

    }

    public final void onInvalidated() {
    }
}
