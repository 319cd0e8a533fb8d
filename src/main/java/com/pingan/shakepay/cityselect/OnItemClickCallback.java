/*
 * Receives the tapped view, its row position and the row's text.
 */
package com.pingan.shakepay.cityselect;

import android.view.View;

public interface OnItemClickCallback {
    void onItemClick(View view, int position, String text);
}
