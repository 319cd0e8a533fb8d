/*
 * Static helpers shared across screens: a device key from the first non-empty identifier, status
 * and name labels, account de-duplication, SharedPreferences writes, asset sounds, screen density
 * and user data read from cached ConfigLoader responses. It keeps one message dialog and one
 * loading dialog at a time, plus the activities that exitApp finishes before killing the process.
 * The message dialog's buttons and cancel go to ConfirmClickListener, SecondaryClickListener and
 * DialogCancelListener. These read, then clear, the one-shot callbacks in the package-visible
 * static fields. So setConfirmCallback, setSecondaryCallback or setCancelListener must be called
 * before the user closes the dialog.
 */
package com.pingan.shakepay.security;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ConfigLoader;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.ShakePayApplication;
import com.pingan.shakepay.widget.dialog.LoadingDialog;
import com.pingan.shakepay.widget.dialog.MessageDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppHelper {

	private static final String TAG = AppHelper.class.getSimpleName();

	/**
	 * Only the latest message dialog is kept; showDialog checks it so a new message is not stacked
	 * on one still showing.
	 */
	private static MessageDialog dialog;

	/**
	 * Latest loading dialog; showLoadingDialog and dismissLoadingDialog both check whether it is
	 * showing.
	 */
	private static LoadingDialog loadingDialog;

	/**
	 * Filled by addActivity and emptied one by one by removeActivity; exitApp finishes every entry
	 * still held.
	 */
	private static List activities = new ArrayList();

	/**
	 * One-shot callback for the first button, run and cleared by ConfirmClickListener and also
	 * cleared by the other two listeners.
	 */
	static FinishCallback confirmCallback = null;

	static FinishCallback secondaryCallback = null;

	/**
	 * Run and cleared by DialogCancelListener on cancel; the button listeners leave it set, so it
	 * waits for a later cancel.
	 */
	static OnCancelListener cancelListener = null;

	/**
	 * Appends a source tag and value to "a" from the first non-empty source, in order: Wi-Fi MAC,
	 * telephony device id, SIM serial, then the application UUID. A device id of 12345 with no MAC
	 * gives "aimei12345"; if every source is empty the result is just "a".
	 */
	public static String getDeviceIdentifier(Context ctx) {
		StringBuilder key = new StringBuilder();
		key.append("a");

		try {
			WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String macAddress = wifiInfo.getMacAddress();
			if (!CommonUtils.isEmpty(macAddress)) {
				key.append("wifi");
				key.append(macAddress);
				return key.toString();
			}

			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String tmDevice = tm.getDeviceId();
			if (!CommonUtils.isEmpty(tmDevice)) {
				key.append("imei");
				key.append(tmDevice);
				return key.toString();
			}

			String tmSerial = tm.getSimSerialNumber();
			if (!CommonUtils.isEmpty(tmSerial)) {
				key.append("sn");
				key.append(tmSerial);
				return key.toString();
			}

			if (!CommonUtils.isEmpty(ShakePayApplication.getUuid())) {
				key.append("id");
				key.append(ShakePayApplication.getUuid());
				return key.toString();
			}

		} catch (Exception exception) {
			// Nothing is appended before a source succeeds, so after an exception from the system
			// services the key is "a", "id" and the UUID.
			exception.printStackTrace();
			key.append("id").append(ShakePayApplication.getUuid());
		}

		return key.toString();
	}

	/**
	 * Trims the code and maps it to display text: 0 to 6 and FQ, IQ, FB each have a label, with 3,
	 * 4 and the letter codes sharing one. Null or any other code gives "".
	 */
	public static String getStatusText(String status) {
		if (status != null) {
			if ("0".equals(status.trim())) {
				return "成功";
			} else if ("1".equals(status.trim())) {
				return "失败";
			} else if ("2".equals(status.trim())) {
				return "已受理";
			} else if ("3".equals(status.trim())) {
				return "等待银行答复";
			} else if ("4".equals(status.trim())) {
				return "等待银行答复";
			} else if ("5".equals(status.trim())) {
				return "落地待审核";
			} else if ("6".equals(status.trim())) {
				return "退票";
			} else if ("FQ".equals(status.trim())
					|| "IQ".equals(status.trim())
					|| "IQ".equals(status.trim())
					|| "FB".equals(status.trim())) {
				return "等待银行答复";
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Keys each response on open bank name, account number and account name joined together. The
	 * first response per key is kept in input order; null or empty input returns a new empty list.
	 */
	public static List removeDuplicateAccounts(List accList) {
		List newList = new ArrayList();
		if (accList != null && accList.size() > 0) {
			Set set = new HashSet();
			// 去重
			Iterator iterator = accList.iterator();
			while (iterator.hasNext()) {
				ApiResponse apiResponse = (ApiResponse) iterator.next();
				StringBuffer bufKey = new StringBuffer();
				bufKey.append(apiResponse.getString("accountOpenBankName")).append(apiResponse.getString("accountNo")).append(apiResponse.getString("accountName"));
				// 去除掉重复的账户和开户行
				if (set.add(bufKey.toString())) {
					newList.add(apiResponse);
				}
			}
			return newList;
		} else {
			return newList;
		}
	}

	/**
	 * Clears ConfigLoader's cached data and finishes each registered activity, then kills this
	 * process, so nothing after the call runs.
	 */
	public static void exitApp() {
		ConfigLoader.clear();

		Activity activity;
		// finish() is in the for-update clause, so it runs on each activity just after the body
		// takes it from the iterator.
		for (Iterator iterator = activities.iterator(); iterator.hasNext(); activity.finish())
			activity = (Activity) iterator.next();

		Process.killProcess(Process.myPid());
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * The showMessage overloads differ only in which of title, first-button and second-button text
	 * they pass; a second button appears only when its text is non-empty.
	 */
	public static void showMessage(Context ctx, String msg) {
		showDialog(ctx, null, null, null, msg, false);
	}

	public static void showMessage(Context ctx, String msg, String btn1) {
		showDialog(ctx, null, btn1, null, msg, false);
	}

	public static void showMessage(Context ctx, String msg, String btn1, String btn2) {
		showDialog(ctx, null, btn1, btn2, msg, false);
	}

	public static void showMessage(Context ctx, String title, String btn1, String btn2, String message) {
		showDialog(ctx, title, btn1, btn2, message, false);
	}

	/**
	 * Builds a fresh dialog only when none is showing and the activity is not finishing; ctx is
	 * cast to Activity, so an Activity is required. The first button always gets
	 * ConfirmClickListener, the second only when btn2 is given.
	 */
	private static void showDialog(Context ctx, String title, String btn1, String btn2, String message, boolean autoDismiss) {
		if (dialog == null || !dialog.isShowing() || ctx == null) {
			if (!((Activity) ctx).isFinishing()) {
				dialog = new MessageDialog(ctx, autoDismiss);

				dialog.setTitle(R.string.comtip);
				dialog.centerMessage();

				if (!CommonUtils.isEmpty(title))
					dialog.setTitleText(title);

				dialog.setMessage(message);

				if (!CommonUtils.isEmpty(btn1))
					dialog.setButton1Text(btn1);

				dialog.setButton1Listener(new ConfirmClickListener());

				if (CommonUtils.isEmpty(btn2)) {
					dialog.setButton2Visible(false);
				} else {
					dialog.setButton2Visible(true);
					dialog.setButton2Text(btn2);
					dialog.setButton2Listener(new SecondaryClickListener());
				}

				dialog.setOnCancelListener(new DialogCancelListener());
				dialog.show();
			}
		}
	}

	/**
	 * commit() writes synchronously, so the value is stored when this returns; saveString below
	 * does the same.
	 */
	public static void saveBoolean(Context ctx, String name, String key, boolean value) {
		SharedPreferences sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Skips when ctx is a finishing activity or a loading dialog is already showing, so repeated
	 * calls keep a single spinner.
	 */
	private static void showLoadingDialog(Context ctx, String msg, boolean cancelable) {
		if ((!(ctx instanceof Activity) || !((Activity) ctx).isFinishing()) && (loadingDialog == null || !loadingDialog.isShowing())) {
			loadingDialog = new LoadingDialog(ctx, cancelable, msg);

			loadingDialog.show();
		}
	}

	public static void setCancelListener(OnCancelListener l) {
		cancelListener = l;
	}

	public static void setConfirmCallback(FinishCallback callback) {
		confirmCallback = callback;
	}

	/**
	 * Uses server time from the cached qryEbankSysTime response (milliseconds in
	 * responseBody.sysTime), falling back to the device clock only when nothing is cached. A null
	 * format returns the milliseconds as text, e.g. "1500"; a cached response without sysTime
	 * returns "".
	 */
	public static String getSystemTime(String dateFormat) {

		Map sysTimeResp = ConfigLoader.load(R.string.qryEbankSysTime, 0);
		Map resBody;
		String systime;

		if (sysTimeResp != null) {
			resBody = (Map) sysTimeResp.get("responseBody");
			Object ts = resBody.get("sysTime");

			if (ts != null) {
				long pts = Long.parseLong(ts.toString());
				if (dateFormat != null) {
					systime = (new SimpleDateFormat(dateFormat)).format(new Date(pts));
				} else {
					systime = String.valueOf(pts);
				}
			} else {
				systime = "";
			}
		} else {
			Calendar c = Calendar.getInstance();
			if (dateFormat != null) {
				systime = (new SimpleDateFormat(dateFormat)).format(c.getTime());
			} else {
				systime = String.valueOf(c.getTime().getTime());
			}
		}

		return systime;
	}

	public static Calendar getCalendar() {
		return Calendar.getInstance();
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * cancelable is passed as true only when a message is given.
	 */
	public static void showLoadingDialog(Context ctx, String msg) {
		if (msg != null) {
			showLoadingDialog(ctx, msg, true);
		} else {
			showLoadingDialog(ctx, msg, false);
		}
	}

	public static void showLoadingDialog(Context ctx) {
		showLoadingDialog(ctx, null);
	}

	/**
	 * Same as the one-argument showMessage but builds the dialog with autoDismiss set.
	 */
	public static void showAlert(Context context, String msg) {
		showDialog(context, null, null, null, msg, true);
	}

	public static void saveString(Context ctx, String name, String key, String value) {
		SharedPreferences sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns "" when the package lookup fails.
	 */
	public static String getAppVersionName(Context ctx) {
		String versionName = "";

		try {
			String packageName = ctx.getPackageName();
			PackageManager pm = ctx.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_CONFIGURATIONS);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
		}

		String tmplog = "getFullVersionName : " + versionName;
		return versionName;
	}

	/**
	 * Both empty names and the "---" placeholder map to the default label.
	 */
	public static String getNameOrDefault(String name) {

		if (CommonUtils.isEmpty(name) || "---".equals(name)) {
			return "未命名";
		} else {
			return name;
		}

	}

	public static void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public static void setSecondaryCallback(FinishCallback callback) {
		secondaryCallback = callback;
	}

	/**
	 * Logged in here means only that a cached queryUserInfo response exists.
	 */
	public static boolean isUserLoggedIn() {
		Map userResp = ConfigLoader.load(R.string.queryUserInfo, R.string.queryUserInfo);
		return userResp != null;
	}

	public static void playGetSound(Context context) {
		playSound(context, "get.mp3");
	}

	public static SharedPreferences getSharedPreferences(Context context,
			String spName) {
		return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	/**
	 * Reads username from the cached user info's responseBody; returns null when nothing is
	 * cached.
	 */
	public static String getUsername() {
		Map userInfo = ConfigLoader.load(R.string.queryUserInfo, R.string.queryUserInfo);
		if (userInfo != null) {
			Map loginInfo = (Map) userInfo
					.get("responseBody");
			return (String) loginInfo.get("username");
		}
		return null;
	}

	public static void playShakeSound(Context context) {
		playSound(context, "shake.mp3");
	}

	/**
	 * Plays an mp3 from assets with a new player each time. The descriptor is closed once
	 * setDataSource has its file descriptor, offset and length; prepare() runs synchronously
	 * before start(). Any listed exception is printed and no sound plays.
	 */
	private static void playSound(Context context, String sound_name) {
		try {
			AssetFileDescriptor assetFileDescriptor = context.getAssets()
					.openFd(sound_name);
			// A new player is created for each sound and released once it has played.
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(assetFileDescriptor.getFileDescriptor(),
					assetFileDescriptor.getStartOffset(),
					assetFileDescriptor.getLength());
			assetFileDescriptor.close();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static int getScreenDensity(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
		display.getMetrics(metric);
		// The cast truncates: density 1.5 gives 1, 2.75 gives 2.
		return (int) (metric.density);
	}

	/**
	 * Two one-entry maps under the key "sex", in display order; getFeedbackTypeOptions below does
	 * the same with key "type" and three entries.
	 */
	public static List getSexOptions() {
		List sexOptions = new ArrayList();

		Map map = new HashMap();
		map.put("sex", "先生");
		sexOptions.add(map);

		map = new HashMap();
		map.put("sex", "女士");
		sexOptions.add(map);

		return sexOptions;
	}

	public static List getFeedbackTypeOptions() {
		List fbTypeOptions = new ArrayList();

		Map map = new HashMap();
		map.put("type", "建议");
		fbTypeOptions.add(map);

		map = new HashMap();
		map.put("type", "咨询");
		fbTypeOptions.add(map);

		map = new HashMap();
		map.put("type", "投诉");
		fbTypeOptions.add(map);

		return fbTypeOptions;
	}

}
