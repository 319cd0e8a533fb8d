/*
 * Handles a row tap by taking the Map at that position from the dialog's items, passing it to the
 * dialog's listener when one is set, and then dismissing the dialog either way.
 */
package com.pingan.shakepay.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class SelectItemClickListener implements AdapterView.OnItemClickListener {
    private SelectDialog dialog;

    SelectItemClickListener(SelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map selected = (Map) dialog.items.get(position);
        if (this.dialog.listener != null) {
            this.dialog.listener.onItemSelected(selected);
        }
        this.dialog.dismiss();
    }
}
