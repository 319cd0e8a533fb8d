/*
 * A compound input widget that inflates R.layout.pa_edittext into itself and wraps an EditText and
 * a delete button. The constructor reads the PAEditText styled attributes once to set background,
 * initial text, size, hint, highlight, number type, decimal places, length limit, password, zero
 * rule, single line, input type and allowed digits. The widget listens to its own EditText: focus
 * and text changes show the delete button only while the field is focused and not empty. For the
 * "decimal" type, text changes also trim input with a second point or too many places. setEnabled,
 * setFocusable and setBackgroundResource act on the inner EditText, not on this layout.
 */
package com.pingan.shakepay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pingan.shakepay.R;

public class PAEditText extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

	/**
	 * 输入框布局
	 */
	private LinearLayout editLayout;
	private EditText editText;
	/**
	 * 删除按钮
	 */
	private ImageButton deleteButton;

	/**
	 * 输入框背景
	 */
	private int backgroundRes;
	/**
	 * 类型 
	 */
	private String numberType;
	/**
	 * 最大输入金额的长度
	 */
	private int maxLength;
	/**
	 * 小数点后最多的位数
	 */
	private int decimalDigits;
	/**
	 * 密码输入框
	 */
	private boolean password;
	/**
	 * 是否可以输入0
	 */
	private boolean allowZero;
	private boolean singleLine;

	private int textSize;
	private String hint;
	private int highlightColor;
	private LayoutInflater inflater;
	private LinearLayout rootLayout;

	public PAEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = LayoutInflater.from(getContext());
		// Inflated without a parent, so layout params are set by hand before the view is added.
		rootLayout = (LinearLayout) inflater.inflate(R.layout.pa_edittext, null);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(rootLayout);

		// Searches the inflated child just added, so these ids must exist in that layout.
		editLayout = (LinearLayout) this.findViewById(R.id.edit_layout);
		editText = (EditText) this.findViewById(R.id.edit_text);
		editText.setOnFocusChangeListener(this);
		editText.addTextChangedListener(this);

		deleteButton = (ImageButton) this.findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PAEditText);

		// -1 when the attribute is absent; only a positive id is applied.
		backgroundRes = a.getResourceId(R.styleable.PAEditText_pa13_background, -1);
		if (backgroundRes > 0) {
			// set the edit layout background
			editLayout.setBackgroundResource(backgroundRes);
		}

		String title = a.getString(R.styleable.PAEditText_pa00_text);
		if (title != null) {
			editText.setText(title);
		}

		// Read as an int and passed to setTextSize(float), which takes sp; a missing or
		// non-positive value gives 14 sp.
		textSize = a.getInt(R.styleable.PAEditText_pa05_textSize, -1);
		if (textSize > 0) {
			editText.setTextSize(textSize);
		} else {
			editText.setTextSize(14f);
		}

		hint = a.getString(R.styleable.PAEditText_pa07_hint);
		editText.setHint(hint);

		highlightColor = a.getColor(R.styleable.PAEditText_pa08_highlightColor, -1);
		// opaque colours are negative ints
		if (a.hasValue(R.styleable.PAEditText_pa08_highlightColor)) {
			editText.setHighlightColor(highlightColor);
		}

		numberType = a.getString(R.styleable.PAEditText_pa09_numberType);
		if (numberType != null) {
			// Only "integer" and "decimal" are recognised; any other string leaves the input type
			// unchanged.
			if ("integer".equals(numberType)) {
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else if ("decimal".equals(numberType)) {
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
		}

		// Places allowed after the point for the decimal check in onTextChanged; defaults to 2.
		decimalDigits = a.getInt(R.styleable.PAEditText_pa19_decimalDigits, 2);

		maxLength = a.getInt(R.styleable.PAEditText_pa10_maxLength, -1);
		if (maxLength > 0) {
			// setFilters replaces any existing filters with this single length filter.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}

		password = a.getBoolean(R.styleable.PAEditText_pa11_password, false);

		allowZero = a.getBoolean(R.styleable.PAEditText_pa16_allowZero, true);

		singleLine = a.getBoolean(R.styleable.PAEditText_pa12_singleLine, false);
		editText.setSingleLine(singleLine);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		// The password variation is ORed into an existing input type so that a number class set
		// above is kept, with the number password variation for a number class.
		if (password) {
			int type = editText.getInputType();
			if ((type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
				editText.setInputType(type | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			} else if (type > 0) {
				editText.setInputType(type | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			// The raw input type attribute is used only when password is false, so password
			// settings win.
			int type = a.getInt(R.styleable.PAEditText_pa23_inputType, -1);
			if (type > 0) {
				editText.setInputType(type);
			}
		}

		String digits = a.getString(R.styleable.PAEditText_pa22_digits);
		if (digits != null) {
			// Set after the input type, so this key listener takes over from the one setInputType
			// installed and limits typed characters to the given set.
			editText.setKeyListener(DigitsKeyListener
					.getInstance(digits.toString()));
		}
		
		editText.setTextColor(this.getResources().getColor(R.color.shake_color_edittext));
	}

	

	public final String getText() {
		return this.editText.getText().toString();
	}

	public final void setText(String text) {
		this.editText.setText(text);
	}


	@Override
	public void setEnabled(boolean flag) {
		// Only the inner field changes state, and the text turns black whether it is being enabled
		// or disabled.
		this.editText.setEnabled(flag);
		editText.setTextColor(Color.BLACK);
	}

	@Override
	public void setFocusable(boolean flag) {
		this.editText.setFocusable(flag);
	}

	@Override
	public void setBackgroundResource(int res) {
		this.editText.setBackgroundResource(res);
	}

	@Override
	public void onClick(View v) {
		if (v == deleteButton) {
			// Clearing fires onTextChanged with empty text, which also hides the button.
			editText.setText("");
			deleteButton.setVisibility(View.GONE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(editText.getText().toString().length() > 0 && editText.isFocused())
		{
			deleteButton.setVisibility(View.VISIBLE);
			// When zero is not allowed, a lone "0" is cleared. The inner setText re-enters this
			// method with empty text, which hides the button, and s is blanked so the rest of this
			// call sees "".
			if(!allowZero && "0".equals(s.toString()))
			{
				s="";
				editText.setText("");
			}
			String  text = s.toString();
			// Rejects a second '.' or more than decimalDigits digits after the point by removing
			// the one character typed, or the last character of a longer change. For example, with
			// two places, "1.234" becomes "1.23".
			if(numberType != null && "decimal".equals(numberType))
			{
				char[] chars = text.toCharArray();
				int dotCount = 0;
				int fractionStart = 0;
				boolean valid = true;
				 
				// Counts the points and remembers the index just after the last one.
				for (int j = 0; j < chars.length; j++) {
					String char1 = "char:"+chars[j]; 
					if (".".equals(String.valueOf(chars[j]))) {
						dotCount++;
						fractionStart = j + 1;
					}
				}
				if (dotCount > 1)
					valid = false;
				else if (dotCount == 1) {
					// With 2 places, "12.345" has fractionStart 3, and 6 - 3 = 3 > 2, so it is
					// rejected.
					if ((chars.length - fractionStart) > decimalDigits)
						valid = false;
				}
				if (!valid) {
					int cut = count == 1 ? start : text.length() - 1;
					text = text.substring(0, cut) + text.substring(cut + 1);
					// Re-enters this method with the shortened text, which then passes the check.
					editText.setText(text);
					// Clamped in case the set text came out shorter than cut.
					editText.setSelection(Math.min(cut, editText.getText().length()));
				}
				
			}
		}
		else
		{
			deleteButton.setVisibility(View.GONE);
		}
		
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Uses the same rule as onTextChanged: the button shows only for a focused, non-empty
		// field.
		if(editText.getText().toString().length() > 0 && editText.isFocused())
		{
			deleteButton.setVisibility(View.VISIBLE);
		}
		else
		{
			deleteButton.setVisibility(View.GONE);
		}
		
	}
}
