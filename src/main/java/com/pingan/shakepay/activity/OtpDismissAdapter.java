/*
 * Wraps a BaseOtpActivity as the OtpDismissListener type.
 */
package com.pingan.shakepay.activity;

final class OtpDismissAdapter implements OtpDismissListener {
	
	private BaseOtpActivity activity;

	OtpDismissAdapter(BaseOtpActivity activity) {
		this.activity = activity;
	}
}
