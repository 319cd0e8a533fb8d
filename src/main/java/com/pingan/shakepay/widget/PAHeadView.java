/*
 * A title bar with a centred title and left and right buttons, inflated from R.layout.layout_head.
 * The constructor only marks texts and icons as unset (-1). initView must run before any setter or
 * getter, because it is where the title and buttons are looked up. It sizes both the inner layout
 * and this view to the given width, with the height a fixed fraction of it.
 */
package com.pingan.shakepay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.shakepay.R;

public class PAHeadView extends LinearLayout {
	
	
	/**
	 * head textview
	 */
	private TextView titleView;
	/**
	 * left button and right button
	 */
	private Button leftButton, rightButton;
	/**
	 * -1 until a setter stores a resource id.
	 */
	private int leftText, rightText;
	private int leftIconRes, rightIconRes;
	
	public PAHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		leftIconRes = -1;
		rightIconRes = -1;
		leftText = -1;
		rightText = -1;
	}

	
	/**
	 * set left button text
	 * @param resId text id
	 */
	public final void setLeftButtonText(int resId) {
		// Every call applies the back selector, whatever resId is.
		leftButton.setBackgroundResource(R.drawable.selector_icon_btn_back);
		leftIconRes = R.drawable.selector_icon_btn_back;
		leftText = resId;
		
		// A resId of zero or less clears the text instead of looking it up.
		if (resId > 0) {
			leftButton.setText(resId);
		} else {
			leftButton.setText("");
		}
	}
	
	public final void initView(Context context, float width) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View headView = layoutInflater.inflate(R.layout.layout_head, null);
		this.addView(headView);
		
		LinearLayout linearLayout = (LinearLayout) headView.findViewById(R.id.linearlayout_head);
		titleView = (TextView) headView.findViewById(R.id.textview_title);
		leftButton = (Button) headView.findViewById(R.id.btn_left);
		rightButton = (Button) headView.findViewById(R.id.btn_right);
		
		// For example, a width of 640 gives a height of 101.
		float height = width * 0.1578125f;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)width, (int) height);
		linearLayout.setLayoutParams(layoutParams);
		
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams((int) width, (int) height);
		this.setLayoutParams(viewParams);
	}

	/**
	 * set right button visibility
	 * @param visibility
	 */
	public final void setRightVisibility(int visibility) {
		// Any value other than VISIBLE, GONE included, gives INVISIBLE, so the button keeps its
		// space in the layout.
		if (visibility == View.VISIBLE) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public final void setLeftClickListener(OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}
	
	public final void setRightClickListener(OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}
	
	/**
	 * set title
	 * @param resId text id
	 */
	public final void setTitle(int resId) {
		titleView.setText(resId);
	}
	
	public final void setTitle(String title) {
		titleView.setText(title);
	}
	
	public final void setRightText(int resId) {
		// Every call applies the small red selector; like the left button, a non-positive resId
		// clears the text.
		rightButton.setBackgroundResource(R.drawable.selector_icon_btn_little_red);
		rightIconRes = R.drawable.selector_icon_btn_little_red;
		rightText = resId;
		
		if (resId > 0) {
			rightButton.setText(resId);
		} else {
			rightButton.setText("");
		}
	}


	public final Button getRightButton() {
		return rightButton;
	}
	
}
