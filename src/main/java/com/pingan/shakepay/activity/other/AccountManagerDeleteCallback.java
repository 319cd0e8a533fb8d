/*
 * Finish callback that logs the delete event through CalneNixEvents, shows a loading dialog and
 * sends the activity's accountSeqId through its requester.
 */
package com.pingan.shakepay.activity.other;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.FinishCallback;
import com.pingan.shakepay.security.CalneNixEvents;

final class AccountManagerDeleteCallback implements FinishCallback {

	private AccountManagerActivity activity;
	
	AccountManagerDeleteCallback(AccountManagerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onFinish() {
		CalneNixEvents.trackWithCodes(R.string.accountmanager_del,
				R.string.catalog_app, R.string.catalog_accountmanager);
		AppHelper.showLoadingDialog(activity.context);
		// Only the leading "2" and the sequence id carry values; the four fields between them are
		// sent as empty strings.
		activity.requester.addOrModifyOrDeleteReceiveAccount(
				"2", "",
				"",
				"",
				"",
				activity.accountSeqId
				);

	}

}
