/*
 * A 120-second timer that ticks every second and does no work per tick. On expiry it clears the
 * verification-code field and re-enables the code image with a refresh background. It also hides
 * the progress bar, then cancels and clears the activity's timer reference.
 */
package com.pingan.shakepay.activity.login;

import android.os.CountDownTimer;
import android.view.View;

import com.pingan.shakepay.R;

final class LoginCountDownTimer extends CountDownTimer {
	
	private LoginActivity activity;

	LoginCountDownTimer(LoginActivity activity) {
		super(120000L, 1000L);
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		this.activity.vcodeField.setText("");
		this.activity.vcodeImage.setEnabled(true);
		this.activity.vcodeImage.setVisibility(View.VISIBLE);
		this.activity.vcodeImage.setBackgroundResource(R.drawable.vcode_refresh);
		this.activity.progressBar.setVisibility(View.GONE);
		if (this.activity.countDownTimer != null) {
			this.activity.countDownTimer.cancel();
			this.activity.countDownTimer = null;
		}
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}

}
