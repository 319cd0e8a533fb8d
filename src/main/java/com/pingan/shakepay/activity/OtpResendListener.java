/*
 * Callback fired by OtpInputHelper when its resend button is clicked.
 */
package com.pingan.shakepay.activity;

public interface OtpResendListener {
	void onResend();
}
