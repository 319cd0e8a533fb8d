/*
 * Cancel listener that finishes the given activity when its dialog is cancelled, then clears the
 * cancel listener held by AppHelper.
 */
package com.pingan.shakepay.security;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 对话框取消时finish
 */
final class CancelFinishListener implements DialogInterface.OnCancelListener {
	private final Activity activity;
	
	CancelFinishListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
		AppHelper.setCancelListener(null);
	}
}
