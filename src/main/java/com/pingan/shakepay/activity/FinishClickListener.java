/*
 * Click listener that finishes the given base activity whenever its view is clicked, closing that
 * screen.
 */
package com.pingan.shakepay.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
  private PABaseActivity activity;

  FinishClickListener(PABaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
