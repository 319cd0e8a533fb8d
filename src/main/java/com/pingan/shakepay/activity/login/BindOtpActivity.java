/*
 * Binds the OTP phone number, building on BaseOtpActivity's OTP views and its userRequest.
 * Submitting a code shows a loading dialog and calls verifyOtp. A successful verifyOTP reply saves
 * the login reply as the queryUserInfo response, closes the dialog and finishes with RESULT_OK,
 * while a rejection only closes the dialog. Back and the left header button finish without setting
 * a result.
 */
package com.pingan.shakepay.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pingan.net.connector.ConfigLoader;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.BaseOtpActivity;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CalneNixEvents;

/**
 * 绑定OTP手机号码
 * 
 * 
 */
public class BindOtpActivity extends BaseOtpActivity implements View.OnClickListener {

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bind);
		context = this;

		// 初始化OTP输入界面
		initOtpViews();

		// 页面头部
		setTitle(R.string.bind);
		setHeadLeftText(R.string.back);
		setHeadLeftListener(this);
		setHeadRightVisibility(View.GONE);
		
		// 添加手机统计
		CalneNixEvents.trackWithCodes(R.string.bind_page, R.string.catalog_app, R.string.catalog_bind);
	}

	/**
	 * 网络响应回调
	 * 
	 * @param requestId
	 */
	@Override
	protected final void onRequestSucceeded(int requestId) {
		switch (requestId) {
		// OTP手机号码验证码验证[绑定成功]
		case R.string.verifyOTP:
			// 查询用户信息
			ConfigLoader.saveResponse(R.string.queryUserInfo, R.string.queryUserInfo, LoginActivity.sharedResponse, String.valueOf(LoginActivity.sharedResponse), 0);
			// 添加手机统计
			CalneNixEvents.trackWithCodes(R.string.bind_success, R.string.catalog_app, R.string.catalog_bind);
			// 关闭提示
			AppHelper.dismissLoadingDialog();
			// 返回登录后的界面
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		}
	}

	/**
	 * 请求发送短信验证码回调
	 * 
	 * @param otpNumber
	 */
	@Override
	protected final void onOtpSubmitted(String otpNumber) {
		// 显示加载提示
		AppHelper.showLoadingDialog(context, getString(R.string.sending_for_waiting));
		// 提交OTP验证,并绑定
		userRequest.verifyOtp(otpNumber);
	}

	/**
	 * 提交绑定回调
	 */
	@Override
	protected final void onOtpRejected() {
		// 关闭提示
		AppHelper.dismissLoadingDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 使用返回按钮直接关闭页面
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Finishing here without setResult delivers RESULT_CANCELED to a caller waiting for a
			// result.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 关闭页面
		case R.id.btn_left:
			finish();
			break;
		}
	}
}
