/*
 * Runnable that shows a text message on the given activity through AppHelper.showMessage, so the
 * call can be queued or posted.
 */
package com.pingan.shakepay.security;

import android.app.Activity;

/**
 * 显示文本消息任务
 */
final class ShowMessageTask implements Runnable {

	private final Activity activity;
	private final String message;

	ShowMessageTask(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		AppHelper.showMessage(activity, message);	
	}
}
