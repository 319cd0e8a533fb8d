/*
 * Shows a titled list of Map items and reports the one the user taps. Rows come from
 * SelectItemAdapter, which shows each map's value under the hint key. SelectItemClickListener
 * passes the tapped map to the listener, if one is set, and then dismisses. Those two helpers read
 * the package-private items, hint and listener fields directly, and the base dialog's bottom
 * button bar is hidden.
 */
package com.pingan.shakepay.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.pingan.shakepay.R;

import java.util.List;

public final class SelectDialog extends BaseDialog {
    private View contentView;
    private ListView listView;
    private Context context;
    List items;
    String hint;
    OnItemSelectListener listener;

    public SelectDialog(Context context, String title, List items, String hint) {
        super(context);
        this.context = context;
        this.items = items;
        this.hint = hint;
        setTitleText(title);
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_select, null);
        this.listView = (ListView) this.contentView.findViewById(R.id.list);
        this.listView.setVerticalScrollBarEnabled(false);
        this.listView.setAdapter(new SelectItemAdapter(this, this.context, this.items));
        this.listView.setOnItemClickListener(new SelectItemClickListener(this));
        findViewById(R.id.linearlayout_bottom_btn).setVisibility(View.GONE);
    }

    @Override
    public final View getContentView() {
        return this.contentView;
    }

    public final void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
