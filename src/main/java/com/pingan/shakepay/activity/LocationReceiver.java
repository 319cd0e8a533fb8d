package com.pingan.shakepay.activity;

import com.baidu.location.w;
import com.baidu.location.z;

/**
 *	百度定位回调监听器
 *
 */

public final class LocationReceiver
  implements w
{
  private ShakePayApplication application;

  public LocationReceiver(ShakePayApplication app)
  {
    this.application = app;
  }

  @Override
  public final void a(z location)
  {
    // A null location leaves the stored coordinates unchanged.
    if(location == null) return;

    // Only the listed result codes update the coordinates; any other code is ignored.
    switch(location.d()){
    case 61:
    case 65:
    case 66:
    case 68:
    case 161:
      // Latitude and longitude are static on the application, so every reader shares the last fix.
      ShakePayApplication.latitude = location.a();
      ShakePayApplication.longitude = location.b();
      StringBuilder sb = (new StringBuilder("onReceiveLocation : lat = ")).append(ShakePayApplication.latitude);
      sb.append("  Long = ").append(ShakePayApplication.longitude);
      return;

    default:
      return;
    }
  }
}
