package com.pingan.shakepay.activity.pay;

import android.app.Activity;

import com.pingan.shakepay.security.FinishCallback;

/**
 * Closes the confirm screen and reports RESULT_OK through the handler's activity reference.
 */
final class PayConfirmFinishCallback implements FinishCallback{
	
	private PayConfirmHandler activity;
	
	PayConfirmFinishCallback(PayConfirmHandler activity){
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		activity.activity.setResult(Activity.RESULT_OK);
		activity.activity.finish();
	}

}
