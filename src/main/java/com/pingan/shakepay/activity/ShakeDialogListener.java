package com.pingan.shakepay.activity;

import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.widget.dialog.UpdateDialogListener;

/**
 * Reacts to the shake dialog's visibility: shown brings up the notice, hidden exits the app.
 */
final class ShakeDialogListener implements UpdateDialogListener {
  private PAShakeHomeActivity activity;

  ShakeDialogListener(PAShakeHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClosed(boolean visibility) {
    if (visibility) {
      activity.showNoticeIfActive();
      return;
    }

    /** 退出程序 */
    AppHelper.exitApp();
  }
}
