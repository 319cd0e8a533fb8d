/*
 * Confirm action that LoadingHandler sets on the maintenance message; when it finishes, the app
 * exits through AppHelper.
 */
package com.pingan.shakepay.activity.login;

import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.FinishCallback;

final class MaintenanceDismissCallback implements FinishCallback {

	private LoadingHandler handler;
	
	MaintenanceDismissCallback(LoadingHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onFinish() {
		AppHelper.exitApp();
	}

}
