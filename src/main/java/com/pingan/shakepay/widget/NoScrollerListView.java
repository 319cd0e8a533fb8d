/*
 * A LinearLayout whose constructor fixes its orientation to vertical, so children stack top to
 * bottom.
 */
package com.pingan.shakepay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NoScrollerListView extends LinearLayout {

	private static final String TAG = NoScrollerListView.class.getSimpleName();
	
	public NoScrollerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
	}

}
