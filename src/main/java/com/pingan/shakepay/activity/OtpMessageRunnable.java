package com.pingan.shakepay.activity;

/**
 * Hands the reply of onResponse to handleResponse later, for example posted to the UI thread, with the same
 * four values.
 */
final class OtpMessageRunnable implements Runnable {
	
	private final Object data;
	private final int resultCode;
	private final int tag, requestId;
	private BaseOtpActivity activity;

	OtpMessageRunnable(BaseOtpActivity activity, int resultCode, Object data, int tag, int requestId) {
		this.activity = activity;
		this.resultCode = resultCode;
		this.data = data;
		this.tag = tag;
		this.requestId = requestId;
	}

	@Override
	public final void run() {
		BaseOtpActivity.handleResponse(this.activity, this.resultCode, this.data, this.tag, this.requestId);
	}

}
