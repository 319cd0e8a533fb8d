/*
 * Forwards a submitted OTP string to BaseOtpActivity.onOtpSubmitted as a StringCallback.
 */
package com.pingan.shakepay.activity;

final class OtpSubmitAdapter implements StringCallback {

	private BaseOtpActivity activity;
	
	OtpSubmitAdapter(BaseOtpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(String result) {
		this.activity.onOtpSubmitted(result);
	}

}
