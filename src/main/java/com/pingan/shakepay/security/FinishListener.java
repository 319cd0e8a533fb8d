/*
 * FinishCallback that finishes the given activity, then clears AppHelper's confirm callback.
 */
package com.pingan.shakepay.security;

import android.app.Activity;

/**
 * 回调时finish
 */
final class FinishListener implements FinishCallback {
	
	private final Activity activity;

	FinishListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		activity.finish();
		AppHelper.setConfirmCallback(null);
	}

}
