/*
 * Base screen for steps that need an SMS one-time password. onCreate reads whether a code was
 * already sent and builds the request object, and then initOtpViews wires the input helper and
 * asks the server for the mobile number. Every network callback arrives through onResponse, is
 * posted to the UI thread and is routed by handleResponse on requestId. The mobile-number reply
 * leads to sending a code or to starting the countdown, and the send reply starts the countdown.
 * Any other request is the subclass's own submission and is passed to onRequestSucceeded or
 * onOtpRejected.
 */
package com.pingan.shakepay.activity;

import android.os.Bundle;
import android.view.View;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.request.UserRequest;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;

public abstract class BaseOtpActivity extends PABaseActivity implements ResponseListener{
	private String TAG = BaseOtpActivity.class.getSimpleName();
	
	/**
	 * Assigned in onCreate, so initOtpViews and requestSmsOtp may only run after super.onCreate.
	 */
	protected UserRequest userRequest;
	
	//传进来的参数是否sendedotp字段
	boolean otpSent;
	String mobile;
	private View inputContainer;
	private View labelContainer;
	/**
	 * Stays null until initOtpViews runs, which is why every use below checks for null.
	 */
	OtpInputHelper otpHelper;
	
	/**
	 * 在UI线程中处理请求回调结果
	 */
	static void handleResponse(BaseOtpActivity activity, int resultCode, Object data,
			int tag, int requestId) {
		// A null body counts as failure even when resultCode is 0.
		ApiResponse result = (ApiResponse) data;
		if (resultCode == 0 && result != null) {
			switch (requestId) {
				case R.string.sendSmsOTP:
					activity.onOtpSent();
					break;
				case R.string.qryOtpMobile:
					activity.mobile = result.getString(CommonUtils.joinPath(new String[]{"responseBody", "mobileNo"}));
					if (activity.otpHelper != null) {
						activity.otpHelper.setPhoneNumber(activity.mobile);
					}
					// If the launching screen did not report a code as sent, one is requested
					// without showing a new dialog, because the dialog from the mobile query is
					// still up; otherwise the countdown starts at once.
					if (!activity.otpSent) {
						activity.requestSmsOtp(false);
					} else {
						activity.onOtpSent();
					}
					activity.otpSent = false;
					break;
				// Any other request id is the subclass's own submission: the countdown stops, the
				// subclass handles success, and submit is enabled again.
				default:
					if (activity.otpHelper != null) {
						activity.otpHelper.cancelCountdown();
					}
					activity.onRequestSucceeded(requestId);
					if (activity.otpHelper != null) {
						activity.otpHelper.enableSubmit();
					}
					break;
			}
		} else if (requestId != R.string.sendSmsOTP && requestId != R.string.qryOtpMobile) {
			if (result != null) {
				String code = result.getString("errCode");
				String errorText = "ERRROR:" + code;
				if ("020".equals(code)) {
					if (activity.otpHelper != null) {
						activity.otpHelper.clearInputs();
					}
				} else {
					activity.onOtpFailed();
				}
			} else {
				activity.onOtpFailed();
			}
			activity.onOtpRejected();
			if (activity.otpHelper != null) {
				activity.otpHelper.enableSubmit();
			}
		} else {
			if (activity.otpHelper != null) {
				activity.otpHelper.showResendButton();
			}
			AppHelper.dismissLoadingDialog();
		}
	}
	
	/**
	 * 验证请求失败
	 */
	final void onOtpFailed() {
		if (otpHelper != null) {
			otpHelper.resetResend();
		}
	}
	
	final void onOtpSent() {
		// The countdown needs a known mobile number; the dialog is dismissed either way.
		if (!CommonUtils.isEmpty(mobile) && otpHelper != null)
			otpHelper.startCountdown();

		AppHelper.dismissLoadingDialog();
	}
	protected final void initOtpViews() {
		this.inputContainer = findViewById(R.id.vg_otp_input_container);
		this.labelContainer = findViewById(R.id.vg_otp_label_container);

		this.otpHelper = new OtpInputHelper(this);

		otpHelper.setSubmitListener(new OtpSubmitAdapter(this));
		otpHelper.setResendListener(new OtpResendAdapter(this));
		otpHelper.setDismissListener(new OtpDismissAdapter(this));

		// 获取手机号码
		AppHelper.showLoadingDialog(this);
		// The dialog shown above stays up through this query and any following send, until
		// onOtpSent or a failure branch dismisses it.
		userRequest.queryOtpMobile();
		if (inputContainer != null) {
			inputContainer.setVisibility(View.VISIBLE);
		}
		if (labelContainer != null) {
			labelContainer.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		otpSent = getIntent().getBooleanExtra("isSendedOtp", false);
		this.userRequest = new UserRequest(this, this);
	}
	
	protected abstract void onRequestSucceeded(int requestId);
	@Override
	public final void onResponse(final int resultCode, final Object data,
			final int tag, final int requestId) {
		// Callbacks may come on another thread, so all four values are wrapped and posted to the
		// UI thread.
		runOnUiThread(new OtpMessageRunnable(this, resultCode, data, tag, requestId));
	}
	
	protected abstract void onOtpSubmitted(String otp);
	/**
	 * 发送短信验证码
	 * @param isResend 是否重发
	 */
	protected final void requestSmsOtp(boolean isResend) {
		// The first send reuses the dialog already shown, so only a resend shows it again.
		if (isResend) {
			AppHelper.showLoadingDialog(this);
		}
		this.userRequest.sendSmsOtp();
	}
	
	protected abstract void onOtpRejected();
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep running after the screen is gone.
		if (otpHelper != null) {
			otpHelper.cancelCountdown();
		}
	}
	
	
}
