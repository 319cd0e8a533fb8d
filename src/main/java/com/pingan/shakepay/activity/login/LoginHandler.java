/*
 * Drives the login screen from network replies. A login reply (newlogin or iphonelogin) records
 * isBind and saves the remember-me choice; for a bank user it then starts the user-info query. The
 * user-info reply checks whether a security tool is set. It then opens OTP binding, saves the
 * reply and leaves login, or shows a message. A verification-code reply shows the image and starts
 * the countdown. The static LoginActivity.sharedResponse carries the user-info reply into
 * ConfigLoader.
 */
package com.pingan.shakepay.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ConfigLoader;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PAShakeHomeActivity;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.security.CalneNixEvents;

final class LoginHandler extends Handler {

	private LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int rc = msg.arg1;
		switch(msg.what) {
		case R.string.queryUserInfo :
			AppHelper.dismissLoadingDialog();
			if ((rc == 0) && (msg.obj != null)) {
				ApiResponse res = (ApiResponse)msg.obj;
				// The reply is stored in the static field before any branch, so it stays set even
				// when the user is sent to OTP binding or shown the no-tool message.
				LoginActivity.sharedResponse = res;
				ApiResponse data = (ApiResponse)res.getObject("responseBody");
				// 上报partyNo
				String partyNo = data.getString("partyNo");
				CalneNixEvents.trackSegment(this.activity.getString(R.string.catalog_app_login), partyNo);
				
				String isTool = data.getString("isSetTool");
				// isSetTool "1" means the security tool is set; isBind holds the value taken
				// from the login reply, "0" or "1".
				if ("1".equals(isTool)) {
					// isBind was set by the earlier login reply. A value other than "0" or "1"
					// does nothing here, as does an isSetTool other than "1" or "0".
					if ("0".equals(this.activity.isBind)) {
						Intent intent = this.activity.getIntent();
						intent.setClass(this.activity.context, BindOtpActivity.class);
						// The current intent is reused, so its extras travel to BindOtpActivity;
						// request code 100.
						this.activity.startActivityForResult(intent, 100);
					} else if ("1".equals(this.activity.isBind)) {
						ConfigLoader.saveResponse(R.string.queryUserInfo,
								R.string.queryUserInfo, 
								LoginActivity.sharedResponse,
								String.valueOf(LoginActivity.sharedResponse), 
								rc);
						
						Intent intent = this.activity.getIntent();
						String isTimeOut = intent.getStringExtra("isTimeOut");
						// A login forced by a session timeout goes straight to home with the stack
						// cleared; otherwise the caller gets RESULT_OK.
						if (!CommonUtils.isEmpty(isTimeOut) && ("true".equals(isTimeOut))) {
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(this.activity.context, PAShakeHomeActivity.class);
							this.activity.startActivity(intent);
							this.activity.finish();
						} else {
							this.activity.setResult(Activity.RESULT_OK);
							this.activity.finish();
						}
					}
				} else if ("0".equals(isTool)) {
					AppHelper.showMessage(this.activity.context, this.activity.getString(R.string.user_untool_msg), this.activity.getString(R.string.sure));
					CalneNixEvents.trackWithCodes(R.string.bind_high_grade_unset, R.string.catalog_app, R.string.catalog_bind);
				}
			}
			break;
		case R.string.newlogin :
		case R.string.iphonelogin :
			// Submit is re-enabled first, so every outcome, including an exception, lets the user
			// try again.
			this.activity.submitButton.setEnabled(true);
			if (rc == 0) {
				try {
					if (msg.obj != null) {
						ApiResponse res = (ApiResponse)msg.obj;
						ApiResponse body = (ApiResponse)res.getObject("responseBody");
						
						// String.valueOf turns a missing value into the text "null". That is why
						// isBind is compared with "null" (case-insensitively) and reset to "0". A
						// "null" bankFlag falls to the final else branch.
						String bankFlag = String.valueOf(body.get("isBank"));
						this.activity.isBind = String.valueOf(body.get("isBind"));
						if ((CommonUtils.isEmpty(this.activity.isBind)) || ("null".equals(this.activity.isBind.toLowerCase()))) {
							this.activity.isBind = "0";
						}
						
						// The remember flag is saved whether true or false, but the username only
						// when true, so an earlier saved name is not removed when the box is
						// unchecked.
						AppHelper.saveBoolean(this.activity.context, "cache_sys_map", "isRemenber", this.activity.rememberMe);
						if (this.activity.rememberMe) {
							AppHelper.saveString(this.activity.context, "cache_sys_map", "usename", this.activity.username);
						}
						
						// "1" keeps the loading dialog open and chains the user-info query handled
						// in the case above. "0" and any other value close the dialog and show
						// different messages.
						if ("1".equals(bankFlag)) {
							this.activity.userRequest.queryUserInfo();
							break;
						} else if ("0".equals(bankFlag)) {
							AppHelper.dismissLoadingDialog();
							AppHelper.showMessage(this.activity.context, this.activity.getString(R.string.user_noraml_msg), this.activity.getString(R.string.sure));
							break;
						} else {
							AppHelper.dismissLoadingDialog();
							AppHelper.showMessage(this.activity.context, this.activity.getString(R.string.user_unopen_msg), this.activity.getString(R.string.sure));
							CalneNixEvents.trackWithCodes(R.string.bind_un_high_grade, R.string.catalog_app, R.string.catalog_bind);
							break;
						}
					}
				} catch (Exception e) {
					// A failure while reading the reply is logged, and execution then continues to
					// the second dismiss below.
					e.printStackTrace();
					AppHelper.dismissLoadingDialog();
				}
			} else {
				// Code 102 also clears the password; every non-zero code asks for a fresh
				// verification code.
				if (rc == 102) {
					this.activity.passwordField.setText("");
				}
				this.activity.refreshVcode();
			}
			// Reached when rc is 0 but msg.obj is null, after an exception, or after a failed
			// code.
			AppHelper.dismissLoadingDialog();
			break;
		case R.string.getVcode :
			// The image and progress bar are restored before the result is checked, so a failed
			// fetch still leaves the image clickable with a refresh background.
			this.activity.vcodeImage.setEnabled(true);
			this.activity.vcodeImage.setVisibility(View.VISIBLE);
			this.activity.progressBar.setVisibility(View.GONE);
			if (rc == 0) {
				if (msg.obj != null) {
					byte[] imageBytes = (byte[])msg.obj;
					Bitmap bitmap = null;
					// An empty or missing byte array shows the app icon instead of decoding, and
					// the countdown still starts.
					if ((imageBytes != null) && (imageBytes.length != 0)) {
						bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
						this.activity.vcodeImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
					} else {
						this.activity.vcodeImage.setBackgroundResource(R.drawable.icon);
					}
					
					this.activity.startCountDown();
				}
			} else {
				this.activity.vcodeImage.setBackgroundResource(R.drawable.vcode_refresh);
			}
		// No break here; default only breaks.
		default :
			break;
		}
	}

}
