/*
 * Click listener that closes the account manager screen, first setting RESULT_OK so the caller
 * receives success with no result data.
 */
package com.pingan.shakepay.activity.other;

import android.app.Activity;
import android.view.View;

final class AccountManagerCloseListener implements View.OnClickListener {
	
	private AccountManagerActivity activity;
	
	AccountManagerCloseListener(AccountManagerActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
