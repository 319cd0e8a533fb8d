/*
 * Caches one list row's TextView; SelectItemAdapter stores it as the row's tag so recycled rows
 * skip the lookup.
 */
package com.pingan.shakepay.widget.dialog;

import android.widget.TextView;

final class MessageViewHolder {
    private SelectItemAdapter adapter;

    TextView textView;

    MessageViewHolder(SelectItemAdapter adapter) {
        this.adapter = adapter;
    }
}
