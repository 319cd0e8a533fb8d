/*
 * An account-number field that keeps the system soft keyboard away (TYPE_NULL,
 * hideSoftInputFromWindow) and shows a SafeKeyBoardPopup inflated from R.layout.keyboard instead.
 * A click or a focus gain shows the popup at the bottom of the root view and posts an
 * AccNoLayoutRunnable after a delay. The back key, a focus loss and dismissKeyboard hide the
 * popup, and they scroll the root content back when the scrolled flag, set by scrollAboveKeyboard,
 * is true. onDraw paints the text itself in groups of four with a "|" cursor; blinkRunnable is
 * posted while the field is focused and in a window. onTextChanged trims characters from the end
 * until only digits remain.
 */
package com.pingan.shakepay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pingan.shakepay.R;
import com.pingan.shakepay.widget.PASafeKeyBoard.SafeKeyBoardPopup;

public class PAAccNoEditText extends EditText implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Flipped between 0 and 1 on each draw; the cursor is drawn only on 0, and only while focused.
	 */
	private int blinkCounter;
	SafeKeyBoardPopup keyboard;
	/**
	 * Reused buffer that scrollAboveKeyboard fills with getLocationInWindow.
	 */
	int[] location = new int[2];
	/**
	 * Set by scrollAboveKeyboard when it moved the content; the dismissal paths read it to decide
	 * whether to call resetScroll.
	 */
	boolean scrolled = false;
	Handler handler = new Handler();
	private Paint linePaint, textPaint;

	private float digitWidth, spaceWidth, textSize, fourDigitWidth, twelveDigitWidth, twentyDigitWidth,
			twentyEightDigitWidth;
	Runnable blinkRunnable;
	/**
	 * Display height in pixels, taken once; scrollAboveKeyboard treats the keyboard's top as this
	 * minus the popup height.
	 */
	int screenHeight;
	private InputMethodManager inputMethodManager;
	
	
	public PAAccNoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public PAAccNoEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}


	@SuppressWarnings("deprecation")
	private void initialize(Context context) {
		// TYPE_NULL keeps the soft keyboard from opening when the field gains focus.
		this.setInputType(InputType.TYPE_NULL);
		
		inputMethodManager = (InputMethodManager) this.getContext().getSystemService(
				android.content.Context.INPUT_METHOD_SERVICE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenHeight = wm.getDefaultDisplay().getHeight();//屏幕高
		
		this.setOnFocusChangeListener(this);
		this.setOnClickListener(this);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View keyboardView = layoutInflater.inflate(R.layout.keyboard, null);
		// The popup gets the digit key, exit and confirm listeners below, each built around this
		// field, and the field itself as its input target.
		keyboard = new SafeKeyBoardPopup(keyboardView, -1, context);
		keyboard.setKeyListener(new AccNoKeyEventListener(this));
		keyboard.setExitListener(new AccNoKeyBoardExitListener(this));
		keyboard.setConfirmListener(new AccNoKeyBoardCloseListener(this));
		keyboard.setAnimationStyle(android.R.style.Animation_InputMethod);
		keyboard.setInputField(this);
		// The point key is turned off; a non-digit would in any case be trimmed by onTextChanged.
		keyboard.getPointButton().setEnabled(false);

		blinkRunnable = new CursorBlinkRunnable(this);

		linePaint = new Paint();
		linePaint.setColor(0xffe1a62e);

		textPaint = this.getPaint();
		textSize = (int) this.getTextSize();
		// The width of "2" is used for every digit; onDraw also uses it as the left inset, half a
		// digit.
		digitWidth = textPaint.measureText("2");
		spaceWidth = textPaint.measureText(" ");
		fourDigitWidth = digitWidth * 4 + spaceWidth;
		twelveDigitWidth = digitWidth * 12 + spaceWidth * 3;
		twentyDigitWidth = digitWidth * 20 + spaceWidth * 5;
		twentyEightDigitWidth = digitWidth * 28 + spaceWidth * 7;
	}
	
	/**
	 * Scrolls the root's first child back to the origin. postInvalidate asks for the redraw
	 * through the view's message queue rather than directly.
	 */
	private static void resetScroll(ViewGroup rootView) {
		View content = rootView.getChildAt(0);
		content.scrollTo(0, 0);
		rootView.postInvalidate();
	}

	// scrolls the root content up so that the field stays above the keyboard
	static void scrollAboveKeyboard(PAAccNoEditText field, ViewGroup rootView, SafeKeyBoardPopup popup) {
		// The popup's content view must already be laid out; before that its height reads 0.
		int keyboardHeight = popup.getContentView().getHeight();
		field.getLocationInWindow(field.location);
		// This is how far the field's bottom lies below the keyboard's top. With a 1920 px screen,
		// a 700 px keyboard, a field top at 1300 and a field height of 100: 1300 - 1220 + 100 =
		// 180, so the content scrolls up by 180. Zero or less leaves everything as it is.
		int offset = field.location[1] - (field.screenHeight - keyboardHeight) + field.getHeight();
		if (offset > 0) {
			rootView.getChildAt(0).scrollTo(0, offset);
			rootView.postInvalidate();
			field.scrolled = true;
		}
	}


	/**
	 * Does nothing, not even the scroll reset, when the popup is not showing.
	 */
	public final void dismissKeyboard() {
		ViewGroup rootView = (ViewGroup) this.getRootView();
		if (keyboard.isShowing()) {
			keyboard.dismiss();
			if (scrolled) {
				resetScroll(rootView);
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed only while the popup is showing, so the next back press goes through
		// normal handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			ViewGroup rootView = (ViewGroup) this.getRootView();
			if (keyboard.isShowing()) {
				keyboard.dismiss();
				if (scrolled) {
					resetScroll(rootView);
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}



	/**
	 * Each click reasserts TYPE_NULL and hides the system keyboard. The popup is shown only if it
	 * is hidden, so repeated clicks do not stack layout runnables.
	 */
	public void onClick(View v) {
		this.invalidate();
		EditText field = (EditText) v;
		field.setInputType(InputType.TYPE_NULL); // disable soft input
		
		inputMethodManager.hideSoftInputFromWindow(this.getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		ViewGroup rootView = (ViewGroup) this.getRootView();
		if (!keyboard.isShowing()) {
			inputMethodManager.hideSoftInputFromWindow(this.getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Posted with a 200 ms delay, so it runs after showAtLocation on the next line has
			// been called.
			new Handler().postDelayed(new AccNoLayoutRunnable(this, rootView), 200);
			keyboard.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	
	}
	
	
	/**
	 * Draws the text itself without calling super.onDraw. For example, "123456789" becomes "1234
	 * 5678 9", and "12345678" becomes "1234 5678 " with a trailing space.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		blinkCounter++;
		blinkCounter %= 2;
		String value = this.getText().toString();
		int digitCount = value.length();
		String label = "";
		try {
			// A missing hint makes toString throw; the catch leaves label empty, so no hint is
			// drawn.
			label = this.getHint().toString();
		} catch (Exception e) {
		}
		int labelCount = label.length();
		int baseline = this.getBaseline();
		
		if (digitCount == 0 && labelCount != 0) {
			//draw label
			float labelwidth = digitWidth;
			textPaint.setColor(Color.GRAY);
			canvas.drawText(label, 0 + labelwidth/2, baseline, textPaint);
			 this.setSelection(0);
		}
		StringBuffer valueBuffer = new StringBuffer();
		char[] chars= value.toCharArray();
		int spaced = 0 ;
		int index = 1;
		for(int i = 0;i < chars.length;i++)
		{
			valueBuffer.append(chars[i]);
			if(index == 4)
			{
				valueBuffer.append(" ");
				spaced++;
				index = 0;
			}
			index ++;
		}
		
		float spacePixel = getPaint().measureText(" ");
		// The raw digit width plus spaced + 2 spaces. For eight digits that is two group spaces
		// and two more, so the shift starts slightly before the text truly overflows.
		float txtwidth = textPaint.measureText(value) + (spaced+2)*spacePixel;
		// Once the grouped text nears the view width, the canvas shifts left by the overflow and
		// one space more, so the last digits and the cursor stay visible.
		if(txtwidth >= this.getWidth())
		{
			float transX = txtwidth - this.getWidth() + spacePixel;
			canvas.translate(-transX, 0);
			Log.i("zbkc", "transX:"+transX+", canvas matrix:"+canvas.getMatrix());
		}
		value = valueBuffer.toString();
		// Unfocused forces 1, which hides the cursor. Focused, the cursor alternates on each draw,
		// so the blink follows how often the view is invalidated.
		if (!this.isFocused()) {
			blinkCounter = 1;
		}
		if (blinkCounter == 0) {
			value += "|";
		}
		textPaint.setColor(getResources().getColor(R.color.shake_color_edittext));
		
		float labelwidth = digitWidth;

		canvas.drawText(value, 0 + labelwidth/2 - 4, baseline, textPaint);
		
		// Keeps the caret at the end of the digits.
		this.setSelection(digitCount);

	}

	
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			handler.post(blinkRunnable);
		} else {
			handler.removeCallbacks(blinkRunnable);
		}
		EditText field = (EditText) v;
		field.setInputType(InputType.TYPE_NULL); // disable soft input
		
		// True when the system keyboard was showing and is now being hidden; in that case the
		// popup's layout runnable waits 600 ms instead of 200.
		boolean softInputHidden = inputMethodManager.hideSoftInputFromWindow(this.getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		ViewGroup rootView = (ViewGroup) this.getRootView();
		// Focus without window focus, as well as focus loss, takes the dismiss branch.
		if (hasFocus && hasWindowFocus()) {
			int delay = 200;
			if (softInputHidden) {
				delay = 600;
			}
			new Handler().postDelayed(new AccNoLayoutRunnable(this, rootView), delay);
			keyboard.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {

			if (keyboard.isShowing() ) {
				keyboard.dismiss();
			}
			if (scrolled) {
				resetScroll(rootView);
			}

		}
	
	}

	/**
	 * The cursor blinks only while the field is in a window; a field that kept its focus meanwhile
	 * blinks again once it is back.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isFocused()) {
			handler.post(blinkRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(blinkRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		String value = text.toString();
		// Checks only a non-empty, focused field. The last character is removed whatever it is,
		// and setText re-enters this method until the text is all digits: "12a3" becomes "12a",
		// then "12".
		if(getText().toString().length() > 0 && isFocused() && !value.matches("^[0-9]*$"))
		{
			CharSequence truncated = value.subSequence(0, value.length() -1);
			this.setText(truncated);
			this.setSelection(getText().toString().length());
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
	
}
