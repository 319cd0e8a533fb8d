/*
 * Adapts a BaseOtpActivity to OtpResendListener so the helper's resend button can reach the
 * activity.
 */
package com.pingan.shakepay.activity;

/**
 * Resend leads to requestSmsOtp(true).
 */
final class OtpResendAdapter implements OtpResendListener {
	
	private BaseOtpActivity activity;

	OtpResendAdapter(BaseOtpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResend() {
		this.activity.requestSmsOtp(true);
	}
}
