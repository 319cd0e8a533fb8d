/*
 * Retry action of LoadingHandler's network-error dialog: it makes the loading layout visible again
 * and re-sends the app-config query.
 */
package com.pingan.shakepay.activity.login;

import android.view.View;

import com.pingan.shakepay.security.FinishCallback;

final class RetryCallback implements FinishCallback {
	
	private LoadingHandler handler;

	RetryCallback(LoadingHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onFinish() {
		this.handler.activity.loadingLayout.setVisibility(View.VISIBLE);
		this.handler.activity.userRequest.queryAppConfig();
	}

}
