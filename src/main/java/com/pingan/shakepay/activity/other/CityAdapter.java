/*
 * List adapter for the city picker that draws each City as a row with its name. Each row gets a
 * background based on its position, so the rows together look like one grouped table.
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
import com.pingan.shakepay.model.City;

import java.util.List;

final class CityAdapter extends ArrayAdapter {

    private SelectCityActivity activity;
    
    private List cities = null;

    public CityAdapter(SelectCityActivity root, Context context, List cities) {
        super(context, 0, cities);
        this.activity = root;
        this.cities = cities;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not used, so no styling carries
        // over from a previously shown row.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.city_item, null);

        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
        // A single city gets the one-cell background. Otherwise the first row gets the top style
        // and the last row the bottom style. For example, with 3 cities positions 0 and 2 are
        // restyled and position 1 keeps the layout's own background.
        if (cities.size() == 1) {
            itemLayout.setBackgroundResource(R.drawable.selector_table_single);
        } else {
            if (position == 0) {
                itemLayout.setBackgroundResource(R.drawable.selector_table_top);
            }
            if (position == cities.size() - 1) {
                itemLayout.setBackgroundResource(R.drawable.selector_table_bottom);
            }
        }

        ((TextView) view.findViewById(R.id.tv_province)).setText((((City) getItem(position))
                .getName()));

        return view;
    }
}
