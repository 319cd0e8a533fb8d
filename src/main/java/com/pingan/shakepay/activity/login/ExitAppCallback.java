/*
 * Secondary action of LoadingHandler's network-error dialog: when it finishes, the app exits
 * through AppHelper.
 */
package com.pingan.shakepay.activity.login;

import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.FinishCallback;

final class ExitAppCallback implements FinishCallback {

	private LoadingHandler handler;
	
	ExitAppCallback(LoadingHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onFinish() {
		AppHelper.exitApp();
	}

}
