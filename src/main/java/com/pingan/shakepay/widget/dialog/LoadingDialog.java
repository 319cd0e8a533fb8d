/*
 * Shows a content-sized loading dialog from dialog_loading, with the background dimmed at 0.5. The
 * message is used only for a short toast, shown when back is pressed and the cancelable flag is
 * true; that press is consumed, so the dialog stays open.
 */
package com.pingan.shakepay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pingan.shakepay.R;

public final class LoadingDialog extends Dialog {
	
	private boolean cancelable;
	
	private String message;
	
	public LoadingDialog(Context context, boolean cancelable, String message) {
		super(context);
		
		this.cancelable = cancelable;
		this.message = message;
		
		getContext().setTheme(android.R.style.Theme_InputMethod);
		setContentView(R.layout.dialog_loading);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// When cancelable is false, back falls through to Dialog's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
			Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
