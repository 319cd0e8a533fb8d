package com.pingan.shakepay.activity;

/**
 * Hands the reply of onResponse to handleResponse later, for example posted to the UI thread, with the same
 * four values.
 */
final class OtpMessageRunnable implements Runnable {
	
	private final Object payload;
	private final int requestCode;
	private final int arg1, arg2;
	private BaseOtpActivity activity;

	OtpMessageRunnable(BaseOtpActivity activity, int requestCode, Object payload, int arg1, int arg2) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.payload = payload;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	@Override
	public final void run() {
		BaseOtpActivity.handleResponse(this.activity, this.requestCode, this.payload, this.arg1, this.arg2);
	}

}
