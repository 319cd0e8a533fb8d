/*
 * Dialog callback for FeedBackActivity that stores the picked "sex" entry as the salutation and
 * shows it.
 */
package com.pingan.shakepay.activity.other;

import java.util.Map;

import com.pingan.shakepay.widget.dialog.OnItemSelectListener;

final class SexSelectListener implements OnItemSelectListener {

	private FeedBackActivity activity;
	
	SexSelectListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(Map itemData) {
		// String.valueOf turns a missing entry into the text "null".
		activity.salutation = String.valueOf(itemData.get("sex"));
		activity.sexText.setText(activity.salutation);
	}
}
