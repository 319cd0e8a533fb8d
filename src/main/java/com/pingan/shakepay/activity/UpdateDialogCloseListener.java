package com.pingan.shakepay.activity;

import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.widget.dialog.UpdateDialogListener;

/**
 * Reacts to the update dialog closing: going on brings up the notice, quitting exits the app.
 */
final class UpdateDialogCloseListener implements UpdateDialogListener {
  private PAShakeHomeActivity activity;

  UpdateDialogCloseListener(PAShakeHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClosed(boolean goOn) {
    // UpdateDialog passes false whenever the update is forced, so every close of a forced dialog
    // exits the app.
    if (goOn) {
      activity.showNoticeIfActive();
      return;
    }

    /** 退出程序 */
    AppHelper.exitApp();
  }
}
