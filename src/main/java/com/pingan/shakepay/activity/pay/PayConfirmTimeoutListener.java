/*
 * Countdown listener for the confirm screen's overall timeout. When time runs out it cancels
 * polling, stops the countdown, shows the timeout alert and registers a ResultFinishCallback with
 * AppHelper; ticks are ignored.
 */
package com.pingan.shakepay.activity.pay;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.widget.CountdownListener;

final class PayConfirmTimeoutListener implements CountdownListener {
	
	final PayConfirmActivity activity;
	
	PayConfirmTimeoutListener(PayConfirmActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		if (activity.timer != null) {
			activity.timer.cancel();
		}
		if (activity.countdown != null) {
			activity.countdown.stop();
		}
		AppHelper.showAlert(activity.context,
				activity.getString(R.string.pay_collection_timeout));
		AppHelper.setConfirmCallback(new ResultFinishCallback(this));
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		
	}

}
