/*
 * List adapter for the province picker that draws each Province as a row with its name. The
 * background depends on the row's position, so the list looks like one grouped table.
 */
package com.pingan.shakepay.activity.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.shakepay.R;
import com.pingan.shakepay.model.Province;

import java.util.List;

final class ProvinceAdapter extends ArrayAdapter {

    private SelectProvinceActivity activity;
    
    private List provinces = null;

    public ProvinceAdapter(SelectProvinceActivity root, Context context, List provinces) {
        super(context, 0, provinces);
        this.activity = root;
        this.provinces = provinces;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated every time and convertView is ignored, so each row starts from the
        // layout's default background.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.province_item, null);

        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
        // One province gets the single-cell background. With more, position 0 gets the top style
        // and the last position the bottom style. For example, with 4 provinces rows 0 and 3 are
        // restyled while rows 1 and 2 keep the default.
        if (provinces.size() == 1) {
            itemLayout.setBackgroundResource(R.drawable.selector_table_single);
        } else {
            if (position == 0) {
                itemLayout.setBackgroundResource(R.drawable.selector_table_top);
            }
            if (position == provinces.size() - 1) {
                itemLayout.setBackgroundResource(R.drawable.selector_table_bottom);
            }
        }

        ((TextView) view.findViewById(R.id.tv_province)).setText((((Province) getItem(position))
                .getName()));

        return view;
    }
}
