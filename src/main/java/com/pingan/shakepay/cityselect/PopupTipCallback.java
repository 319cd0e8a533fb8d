/*
 * Item click callback that shows the shared tip popup with the row's text next to the tapped cell.
 */
package com.pingan.shakepay.cityselect;

import android.view.View;

import com.pingan.shakepay.widget.TipPopup;

final class PopupTipCallback implements OnItemClickCallback {
	private TableAdapter adapter;

	PopupTipCallback(TableAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(View view, int position, String text) {
		Object bound = TipPopup.getInstance().getBoundObject();
		// Nothing is shown when the popup is already bound to this row. The bound object must be
		// an Integer.
		if (bound == null || ((Integer) bound).intValue() != position) {
			// Sizes scale with density and are truncated to int: at density 2.0 the width is 610,
			// the x offset 16 and the y offset -80.
			int popupWidth = (int) (305.0f * this.adapter.density);
			int xOffset = (int) (this.adapter.density * 8.0f);
			int yOffset = (int) (this.adapter.density * -40.0f);
			TipPopup.getInstance().showAt(view, text, popupWidth, xOffset, yOffset);
			TipPopup.getInstance().setBoundObject(Integer.valueOf(position));
		}
	}
}
