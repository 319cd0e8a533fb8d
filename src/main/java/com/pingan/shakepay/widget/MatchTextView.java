/*
 * Shrinks the text to fit the view's width. After the first layout, and on each later text change,
 * the plain string is measured with the view's paint. When the text is wider than the space
 * between the paddings, it is set again wrapped in one RelativeSizeSpan scaled by the ratio. Two
 * flags coordinate the callbacks: layoutDone holds back fitting until a width exists, and
 * adjusting stops the text set during fitting from starting another fit.
 */
package com.pingan.shakepay.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

public class MatchTextView extends TextView {
	
	private WindowManager windowManager;
	/**
	 * Set by the first onLayout; before that getWidth() gives no usable column, so onTextChanged
	 * skips fitting.
	 */
	private boolean layoutDone = false;
	/**
	 * True while fitText runs, because fitText's own setText fires onTextChanged and would
	 * otherwise fit again.
	 */
	private boolean adjusting = false;


	public MatchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWindowManager(context);
	}

	public MatchTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initWindowManager(context);
	}


	
	/**
	 * Measures the plain string, never an earlier span, so repeated fits do not compound: the
	 * scale always compares against the paint's own size. The 15 px added to the width is slack.
	 * For example, a 200 px column and 215 px of text give 230 and a scale of about 0.87, while
	 * 180 px of text gives 195 and no span.
	 */
	private void fitText()
	{
		int textColumnWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		String log = "this is "+this + "setTextSize width" + (textColumnWidth);
		float size = this.getPaint().measureText(this.getText().toString());
		size += 15;
		String log1 = "this is "+this + "setTextSize textlenght" + size;
		SpannableString spannableString = new SpannableString(this.getText().toString()); 
		if(size > textColumnWidth)
		{
			float scale = textColumnWidth/ size;
			String log2 = "this is "+this + "setTextSize x" + scale;
			 spannableString.setSpan(new RelativeSizeSpan(scale), 0, spannableString.length(), 0); 
				
		}
		 // Runs even when no span was added, which replaces any earlier scaled span with the plain
		 // text.
		 super.setText(spannableString);

	}
	
	private void initWindowManager(Context context)
	{
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}



	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		
		String log = "this is "+this + "onLayout";
		// Every layout pass fits again, so a new width is picked up.
		layoutDone = true;
    	adjusting = true;

		
		fitText();
		adjusting = false;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}



	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		String log = "this is "+this + "onTextChanged"+ "text:"+text;
    	if ((layoutDone) && (adjusting == false)) {

    	adjusting = true;
		fitText();
		adjusting = false;
    	}

	}


	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		
	}

}
