/*
 * Callback given the Map for the list row tapped in a SelectDialog.
 */
package com.pingan.shakepay.widget.dialog;

import java.util.Map;

public interface OnItemSelectListener {
    public void onItemSelected(Map item);
}
