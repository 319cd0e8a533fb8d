/*
 * Drives the OTP screen from countdown events: each tick rewrites the label with the phone number
 * and whole seconds left, and finishing hands over to resetResend.
 */
package com.pingan.shakepay.activity;

import android.text.Html;
import android.widget.Button;

import com.pingan.shakepay.R;
import com.pingan.shakepay.widget.CountdownListener;

final class OtpCountdownListener implements CountdownListener {

	private OtpInputHelper owner;

	OtpCountdownListener(OtpInputHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void onFinish() {
		this.owner.resetResend();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		this.owner.otpLabel.setText(Html.fromHtml(this.owner.activity.getString(
				R.string.otp_label1, this.owner.phoneNumber, Long.valueOf(millisUntilFinished / 1000))));
		
		// Started at 120000 ms, resend becomes visible once 60 s or less remain.
		if(millisUntilFinished <= 60000) {
			this.owner.resendButton.setVisibility(Button.VISIBLE);
		}
	}

}
