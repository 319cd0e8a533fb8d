/*
 * Finish callback that opens the system location settings screen from the home activity, using
 * request code 0 so the result comes back to that activity.
 */
package com.pingan.shakepay.activity;

import android.content.Intent;
import android.provider.Settings;

import com.pingan.shakepay.security.FinishCallback;

final class LocationSettingsCallback implements FinishCallback {
  private PAShakeHomeActivity activity;

  LocationSettingsCallback(PAShakeHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFinish() {
    Intent settingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    activity.startActivityForResult(settingIntent, 0);
  }
}
