/*
 * Click listener that dismisses the notice dialog passed to its constructor when its view is
 * clicked, leaving the dialog's home activity open.
 */
package com.pingan.shakepay.activity;

import android.view.View;

import com.pingan.shakepay.widget.dialog.NoticeDialog;

final class DismissClickListener implements View.OnClickListener {
  private PAShakeHomeActivity activity;
  private final NoticeDialog dialog;

  DismissClickListener(final PAShakeHomeActivity activity, final NoticeDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final View view) {
    this.dialog.dismiss();
  }
}
