/*
 * Compound input widget that inflates a layout holding a PAKeyBoardEditText and a clear
 * ImageButton, then configures the inner field from the PAEditText styled attributes. The
 * listeners it installs hold this object and read its package fields (container, deleteButton,
 * clearButtonEnabled and the two background resources). They use these to swap the container
 * background and to show or hide the clear button. The public text, hint, keyboard, enabled and
 * focusable calls pass through to the inner field.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pingan.shakepay.R;

public class KeyBoardEditText extends LinearLayout {
	/**
	 * Default container backgrounds: index 0 when unfocused, index 1 when focused.
	 */
	static final int[] backgrounds = new int[] {
		R.drawable.input_box_elipse, R.drawable.input_box_elipse_c
	};

	public final Editable getText() {
		return editText.getText();
	}
	
	public final void setText(CharSequence text) {
		editText.setText(text);
	}
	
	public final void hideKeyboard() {
		editText.hideKeyboard();
	}
	
	public final void setHint(CharSequence hint) {
		editText.setHint(hint);
	}
	
	/**
	 * -1 means the attribute was absent, and FocusStyleListener then falls back to backgrounds.
	 */
	int focusedBackgroundRes = -1;
	int unfocusedBackgroundRes = -1;
	/**
	 * Gates every show or hide of the clear button, both here and in the two listeners.
	 */
	boolean clearButtonEnabled = true;

	private Context context;

	View container;

	PAKeyBoardEditText editText;

	ImageButton deleteButton;

	public KeyBoardEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflated without a parent, so the XML root's layout params are dropped and match-parent
		// params are set explicitly below.
		container = LayoutInflater.from(this.context).inflate(R.layout.keyboard_linearlayout, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		container.setLayoutParams(params);
		addView(container);

		//edittext
		editText = (PAKeyBoardEditText) container.findViewById(R.id.keyboardEditText);
		//delete

		deleteButton = (ImageButton) container.findViewById(R.id.edit_delete);
		// The listeners are set before the attributes are read. Initial text from pa00_text
		// therefore already reaches VisibilityListener and shows the clear button.
		deleteButton.setOnClickListener(new ClearClickListener(this));
		editText.setInputStateListener(new VisibilityListener(this));
		editText.setFocusListener(new FocusStyleListener(this));
		editText.setInputCallback(new InputCallbackAdapter(this));
		editText.setDismissListener(new StateCallback(this));
		editText.setEditListener(new EditTextCallback(this));

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PAEditText);
		focusedBackgroundRes = a.getResourceId(R.styleable.PAEditText_pa20_focusedBackground, -1);
		unfocusedBackgroundRes = a.getResourceId(R.styleable.PAEditText_pa21_unfocusedBackground, -1);
		if (unfocusedBackgroundRes != -1)
			container.setBackgroundResource(unfocusedBackgroundRes);
		else
			container.setBackgroundResource(backgrounds[0]);

		// A positive integer is passed to setTextSize(float) as sp; otherwise 14 sp is used.
		int textSize = a.getInt(R.styleable.PAEditText_pa05_textSize, -1);
		if (textSize > 0) {
			editText.setTextSize(textSize);
		}
		else {
			editText.setTextSize(14.0F);
		}
		
		editText.setTextColor(getResources().getColor(R.color.shake_color_edittext));
		String content = a.getString(R.styleable.PAEditText_pa00_text);
		if (content != null) {
			editText.setText(content);
		}
		String hinttext = a.getString(R.styleable.PAEditText_pa07_hint);
		editText.setHint(hinttext);

		int highlightColor = a.getColor(R.styleable.PAEditText_pa08_highlightColor, -1);
		// Opaque colours are negative ints, so whether the attribute is set is asked of the array.
		if (a.hasValue(R.styleable.PAEditText_pa08_highlightColor)) {
			editText.setHighlightColor(highlightColor);
		}

		int keyboardType = a.getInt(R.styleable.PAEditText_pa17_keyboardType, -1);
		// Called even for the default -1, so a popup is built in every case before the field can
		// be clicked or focused.
		editText.setKeyboardType(keyboardType);

		boolean strictDecimal = a.getBoolean(R.styleable.PAEditText_pa16_allowZero, true);
		editText.setStrictDecimal(strictDecimal);

		boolean singleLine = a.getBoolean(R.styleable.PAEditText_pa12_singleLine, true);
		editText.setSingleLine(singleLine);

		boolean decimalMode = a.getBoolean(R.styleable.PAEditText_pa18_decimalMode, false);
		editText.setDecimalMode(decimalMode);

		int decimalPlaces = a.getInt(R.styleable.PAEditText_pa19_decimalDigits, 2);
		editText.setDecimalPlaces(decimalPlaces);

		boolean passwordMode = a.getBoolean(R.styleable.PAEditText_pa11_password, false);
		editText.setPasswordMode(passwordMode);

		// Example: maxLength 6 in decimal mode with 2 places allows 6 + 2 + 1 = 9 characters, one
		// of them the dot; otherwise the limit is exactly 6. A value of 0 or less sets no filter
		// and no integer limit.
		int integerLimit = a.getInt(R.styleable.PAEditText_pa10_maxLength, -1);
		if (integerLimit > 0) {
			if (decimalMode && decimalPlaces > 0)
				editText.setFilters(new InputFilter[] {
						new InputFilter.LengthFilter(integerLimit + decimalPlaces + 1)
				});
			else
				editText.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(integerLimit)
				});
			editText.setIntegerLimit(integerLimit);
		}
		// Every attribute read must come before recycle, which hands the array back.
		a.recycle();

	}

	@Override
	public void setEnabled(boolean isEnabled) {
		editText.setEnabled(isEnabled);

		// On enable the clear button reappears only if the field already has text; on disable it
		// is hidden.
		if (isEnabled) {
			if (editText.getText().toString().length() > 0 && clearButtonEnabled)
				deleteButton.setVisibility(View.VISIBLE);
		}
		else if (clearButtonEnabled) {
			deleteButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void setFocusable(boolean focusable) {
		editText.setFocusable(focusable);
	}
}
