/*
 * Receives location fixes from the Baidu location client and, for each of the location types
 * listed in the switch, copies latitude and longitude into static fields on the application class
 * where other code can read them.
 */
package com.pingan.shakepay.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 *	百度定位回调监听器
 *
 */

public final class LocationReceiver
  implements BDLocationListener
{
  private ShakePayApplication application;

  public LocationReceiver(ShakePayApplication app)
  {
    this.application = app;
  }

  @Override
  public final void onReceiveLocation(BDLocation location)
  {
    // A null fix returns early, so the last stored coordinates stay in place.
    if(location == null) return;

    switch(location.getLocType()){
    case BDLocation.TypeGpsLocation:
    case 65:
    case 66:
    case 68:
    case BDLocation.TypeNetWorkLocation:
      ShakePayApplication.latitude = location.getLatitude();
      ShakePayApplication.longitude = location.getLongitude();
      StringBuilder sb = (new StringBuilder("onReceiveLocation : lat = ")).append(ShakePayApplication.latitude);
      sb.append("  Long = ").append(ShakePayApplication.longitude);
      return;

    default:
      return;
    }
  }
}
