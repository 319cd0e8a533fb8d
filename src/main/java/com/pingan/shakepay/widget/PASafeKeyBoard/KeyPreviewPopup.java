package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingan.shakepay.R;

/**
 * 按键显示浮动框
 */
public final class KeyPreviewPopup extends PopupWindow {

	private TextView keyText;

	/**
	 * @param view
	 * @param width
	 * @param height
	 */
	public KeyPreviewPopup(View view, int width, int height) {
		// The content view passed in must hold R.id.key_text, or the lookup below fails.
		super(view, width, height);

		this.keyText = (TextView) getContentView().findViewById(R.id.key_text);
    }

	/**
	 * @return the keyText
	 */
	public final TextView getKeyText() {
		return keyText;
	}
}
