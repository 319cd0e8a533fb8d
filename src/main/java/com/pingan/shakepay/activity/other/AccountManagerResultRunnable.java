package com.pingan.shakepay.activity.other;

import com.pingan.net.connector.ApiResponse;
import com.pingan.shakepay.security.AppHelper;

/**
 * Runs after an account manager request; only a successful reply carrying an ApiResponse shows
 * the delete-success dialog.
 */
final class AccountManagerResultRunnable implements Runnable {
	
	private AccountManagerActivity activity;
	
	private final int resultCode;
	
	private final Object response;
	
	AccountManagerResultRunnable(AccountManagerActivity activity, int resultCode, Object response){
		this.activity = activity;
		this.resultCode = resultCode;
		this.response = response;
	}

	@Override
	public final void run() {
		AppHelper.dismissLoadingDialog();
		// A resultCode of 0 is taken as success; any other just closes the loading dialog.
		if (resultCode == 0) {
			if (response != null) {
				if (response instanceof ApiResponse) {
					AccountManagerActivity.showDeleteSuccessDialog(activity);
				}
			}
			
		}
	}

}
