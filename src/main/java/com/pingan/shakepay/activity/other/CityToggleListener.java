/*
 * Header-button handler on the city picker that switches between the searchable list and the
 * free-text entry area. It shows one container, hides the other, and relabels the button to match.
 */
package com.pingan.shakepay.activity.other;

import android.view.View;
import android.widget.Button;

import com.pingan.shakepay.R;

final class CityToggleListener implements View.OnClickListener {

    private SelectCityActivity activity;

	private final Button toggleButton;

    CityToggleListener(SelectCityActivity root, Button button) {
    	this.activity = root;
		this.toggleButton = button;
    }

    @Override
    public final void onClick(View v) {
    	
    	// Any state other than VISIBLE counts as hidden, so the first tap opens the entry area and
    	// sets the button to cancel.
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
