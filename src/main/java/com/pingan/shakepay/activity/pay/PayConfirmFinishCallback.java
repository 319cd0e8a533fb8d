/*
 * Finish callback that closes the confirm screen with RESULT_OK, reaching the activity through the
 * PayConfirmHandler it was given.
 */
package com.pingan.shakepay.activity.pay;

import android.app.Activity;

import com.pingan.shakepay.security.FinishCallback;

final class PayConfirmFinishCallback implements FinishCallback{
	
	private PayConfirmHandler handler;
	
	PayConfirmFinishCallback(PayConfirmHandler handler){
		this.handler = handler;
	}

	@Override
	public final void onFinish() {
		handler.activity.setResult(Activity.RESULT_OK);
		handler.activity.finish();
	}

}
