package com.pingan.shakepay.activity;

import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.widget.dialog.VisibilityListener;

/**
 * Reacts to the shake dialog's visibility: shown brings up the notice, hidden exits the app.
 */
final class ShakeDialogListener implements VisibilityListener {
  private PAShakeHomeActivity activity;

  ShakeDialogListener(PAShakeHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onVisibilityChanged(boolean visibility) {
    if (visibility) {
      activity.showNoticeIfActive();
      return;
    }

    /** 退出程序 */
    AppHelper.exitApp();
  }
}
