/*
 * Handles the loading screen's network replies. A server-time reply is stored on the activity and
 * saved. An app-config reply, under either the staging or the production id, decides what happens
 * next. Maintenance shows a message whose confirm exits the app. A normal config stores the
 * location timings and the response, then opens the agreement screen or home depending on a stored
 * flag. Any other config outcome shows a network-error dialog with retry and exit callbacks.
 */
package com.pingan.shakepay.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ConfigLoader;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PAShakeHomeActivity;
import com.pingan.shakepay.activity.ShakePayApplication;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;

final class LoadingHandler extends Handler {

	final LoadingActivity activity;

	LoadingHandler(LoadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		int rc = msg.arg1;
		switch(msg.what) {
		case R.string.qryEbankSysTime :
			// A failed or empty time reply does nothing, so saveSysTime is not called; a non-numeric
			// sysTime throws from parseLong.
			if ((rc == 0) && (msg.obj != null)) {
				ApiResponse res = (ApiResponse)msg.obj;
				String serverTime = res.getString(CommonUtils.joinPath(new String[] { "responseBody", "sysTime" }));
				if (!CommonUtils.isEmpty(serverTime)) {
					activity.startTime = Long.parseLong(serverTime);
					activity.saveSysTime(activity.startTime);
				}
			}
			break;
		case R.string.appconfig_stg :
		case R.string.appconfig_pro :
			// The loading layout is hidden before the reply is examined, so every outcome leaves
			// it invisible; RetryCallback shows it again.
			activity.loadingLayout.setVisibility(View.INVISIBLE);
			if (rc == 0 && msg.obj != null) {
				ApiResponse res = (ApiResponse)msg.obj;
				if (res != null) {
					ApiResponse resBody = (ApiResponse)res.getObject("Application");
					if (resBody != null) {
						String isMaintain = resBody.getString("SysMaintenance");
						String maintainMsg = resBody.getString("SysMaintenanceMsg");
						// Only the exact strings "true" and "false" are recognised. Any other
						// SysMaintenance value, or a missing one, reaches the network-error dialog
						// below.
						if ("true".equals(isMaintain)) {
							AppHelper.showMessage(this.activity.context, maintainMsg);
							AppHelper.setConfirmCallback(new MaintenanceDismissCallback(this));
							break;
						} else if ("false".equals(isMaintain)) {
							String intervalSeconds = resBody.getString("ClientEveryTime");
							String timeoutSeconds = resBody.getString("ClientTimeOut");
							ShakePayApplication.setLocationIntervalSeconds(intervalSeconds);
							ShakePayApplication.setLocationTimeoutSeconds(timeoutSeconds);
							// The reply is saved under the production id even when it arrived
							// under appconfig_stg.
							ConfigLoader.saveResponse(R.string.appconfig_pro, 0, res, res.toString(), rc);
							
							SharedPreferences settings = AppHelper.getSharedPreferences(this.activity.context, "cache_sys_map");
							// The flag defaults to true, so with no stored value the agreement
							// screen opens. Only a stored false, or null preferences, goes
							// straight to home.
							if ((settings != null) && (settings.getBoolean("ageenmentFlag", true))) {
								Intent intent = new Intent(this.activity.context, AgreementActivity.class);
								this.activity.startActivity(intent);
								this.activity.finish();
							} else {
								Intent intent = new Intent(this.activity.context, PAShakeHomeActivity.class);
								this.activity.startActivity(intent);
								this.activity.finish();
							}
							break;
						}
					}
				}
			}
			// Reached on a non-zero code, a null reply or Application object, or an unrecognised
			// maintenance value.
			AppHelper.showMessage(this.activity.context, this.activity
					.getString(R.string.dialog_network_error), this.activity
					.getString(R.string.reconect), this.activity.getString(R.string.exit));
			
			AppHelper.setConfirmCallback(new RetryCallback(this));
			AppHelper.setSecondaryCallback(new ExitAppCallback(this));
		// There is no break here, but default only breaks, so the fall-through changes nothing.
		default :
			
			break;
		}
	}

}
