/*
 * Sets up process-wide services at start: network config and its log flag, analytics, a UUID kept
 * in shared preferences, and a location client that onCreate configures but does not start.
 * Activities drive location through startLocation and stopLocation. Interval and timeout are
 * stored as static seconds and read back in milliseconds.
 */
package com.pingan.shakepay.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pingan.framework.AppContext;
import com.pingan.util.log.DebugLog;
import com.pingan.net.connector.NetworkConfig;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;

import java.util.UUID;

public class ShakePayApplication extends Application {
    private static final String TAG = ShakePayApplication.class.getSimpleName();
    /**
     * Cached copy of the stored UUID; getUuid reloads it from preferences on every call.
     */
    private static String uuid;
    /**
     * Set first thing in onCreate; static helpers that use it need onCreate to have run.
     */
    private static Context appContext;
    public static double latitude = -1;
    public static double longitude = -1;
    private LocationClient locationClient = null;
    private LocationReceiver locationListener = new LocationReceiver(this);
    private static int locationIntervalSeconds = 5;
    private static int locationTimeoutSeconds = 5 * 60;

    /**
     * Null or empty leaves the value unchanged; other non-numeric text throws
     * NumberFormatException. Example: "10" makes getLocationIntervalMillis return 10000.
     */
    public static void setLocationIntervalSeconds(String value) {
        if(value == null || "".equals(value))
            return;

        locationIntervalSeconds = Integer.parseInt(value);
    }

    public static void setLocationTimeoutSeconds(String value) {
        if(value == null || "".equals(value))
            return;

        locationTimeoutSeconds = Integer.parseInt(value);
    }

    /**
     * Reads the stored id each time; if it is empty a random UUID is generated and saved, so later
     * calls and restarts return the same value. If the preferences object is null, the last cached
     * value is used.
     */
    public static String getUuid() {
        SharedPreferences sp = AppHelper.getSharedPreferences(appContext, "cache_sys_map");
        if(sp!= null){
            uuid  = sp.getString("uuid", "");
        }
        if(CommonUtils.isEmpty(uuid)){
            uuid = UUID.randomUUID().toString();
            AppHelper.saveString(appContext, "cache_sys_map", "uuid", uuid);
        }
        String msg = "getUUID : " + uuid;
        return uuid;
    }

    public static int getLocationIntervalMillis() {
        // Defaults give 5 × 1000 = 5000 ms here and 300 × 1000 = 300000 ms for the timeout.
        return locationIntervalSeconds * 1000;
    }

    public static int getLocationTimeoutMillis() {
        return locationTimeoutSeconds * 1000;
    }

    private boolean isGpsEnabled() {
        boolean result = false;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception error) {
            error.printStackTrace();
        }

        return result;
    }

    /**
     * Does nothing before onCreate has built the client; GPS use is switched off in the options
     * before stopping.
     */
    public final void stopLocation(){
        if(locationClient == null)
            return;
        if(isGpsEnabled()){
            locationClient.getLocOption().setOpenGps(false);
        }
        locationClient.stop();
    }

    public final void startLocation(){
        // Does nothing before onCreate has made the client. The isStarted() check stops a second start
        // while one is already running.
        if((locationClient == null) || locationClient.isStarted())
            return;

        // GPS state is checked again on each start, since the user may have switched it since
        // onCreate set the options.
        if(isGpsEnabled()){
            locationClient.getLocOption().setOpenGps(true);
            locationClient.getLocOption().setPriority(LocationClientOption.GpsFirst);
        } else {
            locationClient.getLocOption().setPriority(LocationClientOption.NetWorkFirst);
        }
        locationClient.start();
        locationClient.requestLocation();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // 初始化网络请求
        try {
            AppContext.context = this;
            AppContext.resources = this.getResources();

            new AppContext();

            DebugLog.logDebug("PAFrameConfig", "paframe  " + "init start...");
            String pa_af_log = "";
            try {
                    // Debug logging follows the pa_af_log resource; a failure here is logged and
                    // the rest of the setup still runs.
                    pa_af_log=NetworkConfig.getStringResource("pa_af_log");
                    DebugLog.enabled=Boolean.parseBoolean(pa_af_log);
            } catch (Exception ce) {

                    DebugLog.logError("PAFrameConfig", "convert the string pa_af_log to boolean exception... "+ce.toString());

            }

            NetworkConfig.loadConfig();
            DebugLog.logDebug("PAFrameConfig", "paframe  " + "init end...");
        } catch (Exception te) {
            DebugLog.logError("PAFrameConfig", te.toString());
        }

        com.calnenix.mobile.analytics.Analytics.setUp(this);

        // 生成uuid
        getUuid();

        // The client is configured here but started only by startLocation.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");
        option.getCoorType();
        option.isOpenGps();

        //判断GPS是否可用
        if(isGpsEnabled()){
            option.setOpenGps(true);
            option.setPriority(LocationClientOption.GpsFirst);
        } else {
            option.setPriority(LocationClientOption.NetWorkFirst);
        }

        locationClient.setLocOption(option);
     }
}
