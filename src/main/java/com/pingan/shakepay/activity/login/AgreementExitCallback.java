/*
 * Runs when the agreement screen's exit dialog finishes. It logs an exit click against the
 * agreement home page through CalneNixEvents, then quits the whole app through AppHelper.
 */
package com.pingan.shakepay.activity.login;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.FinishCallback;
import com.pingan.shakepay.security.CalneNixEvents;

final class AgreementExitCallback implements FinishCallback {

	private AgreementActivity activity;

	AgreementExitCallback(AgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		CalneNixEvents.trackClick(activity.getString(R.string.catalog_app_exit), 
				activity.getString(R.string.exit), 
				activity.getString(R.string.home_page_agreement));
		
		AppHelper.exitApp();
	}

}
