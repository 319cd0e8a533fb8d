/*
 * Adapts the dialog's list of Map items into rows inflated from dialog_select_item, each showing
 * the string stored under the dialog's hint key. The count and items come straight from the list,
 * and each id equals its position.
 */
package com.pingan.shakepay.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.shakepay.R;

import java.util.List;
import java.util.Map;

final class SelectItemAdapter extends BaseAdapter {
    private List items;
    private SelectDialog dialog;
    private MessageViewHolder holder;
    private LayoutInflater inflater;

    public SelectItemAdapter(SelectDialog dialog, Context context, List items) {
        this.dialog = dialog;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its TextView cached in a MessageViewHolder tag, while a
        // recycled row reuses its cached holder; the shared holder field is overwritten on every
        // call.
        if (convertView == null) {
            this.holder = new MessageViewHolder(this);
            convertView = this.inflater.inflate(R.layout.dialog_select_item, null);
            this.holder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(this.holder);
        } else {
            this.holder = (MessageViewHolder) convertView.getTag();
        }
        Map map = (Map) this.items.get(position);
        // The value under the hint key is cast to String; with hint "name" and item {name=A}, the
        // row shows A.
        this.holder.textView.setText((String) map.get(this.dialog.hint));
        return convertView;
    }
}
