/*
 * Dialog callback for FeedBackActivity that turns the picked feedback type name into a category
 * code and shows the name.
 */
package com.pingan.shakepay.activity.other;

import java.util.Map;

import com.pingan.shakepay.widget.dialog.OnItemSelectListener;

final class TypeSelectListener implements OnItemSelectListener {
	
	private FeedBackActivity activity;

	TypeSelectListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(Map itemData) {
		String feedbackTypeName = String.valueOf(itemData.get("type"));

		// Three known names map to "1", "2" and "3". Any other name keeps the earlier
		// feedbackCategory but is still shown.
		if("投诉".equals(feedbackTypeName)){
			
			activity.feedbackCategory = "1";
		} else if("咨询".equals(feedbackTypeName)){
			
			activity.feedbackCategory = "2";
		} else if("建议".equals(feedbackTypeName)){
			
			activity.feedbackCategory = "3";
		}
		
		activity.typeText.setText(feedbackTypeName);
	}
}
