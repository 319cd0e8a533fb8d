package com.pingan.shakepay.activity;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.FinishCallback;

/**
 * When the sign-out is confirmed, shows the sending dialog first, then sends the logout request.
 */
final class SendingWaitCallback implements FinishCallback {
  private PAShakeHomeActivity activity;

  SendingWaitCallback(PAShakeHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFinish() {
    AppHelper.showLoadingDialog(activity, activity.getString(R.string.sending_for_waiting));
    activity.accountRequest.logout();
  }
}
