/*
 * Header-button handler on the province picker that switches between the searchable province list
 * and the free-text entry area. It shows one container, hides the other, and swaps the button
 * label.
 */
package com.pingan.shakepay.activity.other;

import android.view.View;
import android.widget.Button;

import com.pingan.shakepay.R;

final class ProvinceToggleListener implements View.OnClickListener {

    private SelectProvinceActivity activity;

	private final Button toggleButton;

    ProvinceToggleListener(SelectProvinceActivity root, Button button) {
    	this.activity = root;
		this.toggleButton = button;
    }

    @Override
    public final void onClick(View v) {
    	// GONE and INVISIBLE both count as hidden here, so the first tap reveals the entry area.
    	if(activity.otherCityContainer.getVisibility() != View.VISIBLE){
			toggleButton.setText(R.string.cancel);
			activity.otherCityContainer.setVisibility(View.VISIBLE);
			activity.searchContainer.setVisibility(View.GONE);
		}else {
			toggleButton.setText(R.string.other);
			activity.otherCityContainer.setVisibility(View.GONE);
			activity.searchContainer.setVisibility(View.VISIBLE);
		}
    }
}
