/*
 * Login page. onCreate restores the remembered username and checkbox state from cache_sys_map and
 * loads a verification code image. Submitting checks that username, password and code are all
 * filled, disables the button, hides the secure keyboards, shows a loading dialog and sends the
 * login with the RSA-encrypted password. Replies go as Messages to a LoginHandler, and
 * startCountDown restarts a LoginCountDownTimer. onActivityResult either returns RESULT_OK to the
 * caller or, for a timed-out session, reopens the home screen.
 */
package com.pingan.shakepay.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.activity.PAShakeHomeActivity;
import com.pingan.shakepay.request.UserRequest;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.security.RsaUtil;
import com.pingan.shakepay.security.CalneNixEvents;
import com.pingan.shakepay.widget.CustomToast;
import com.pingan.shakepay.widget.PAEditText;
import com.pingan.shakepay.widget.PASafeKeyBoard.KeyBoardEditText;

/**
 * 登陆，页面
 * 
 *
 */
public class LoginActivity extends PABaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ResponseListener {

	Context context;

	private PAEditText usernameField;

	KeyBoardEditText passwordField;

	KeyBoardEditText vcodeField;

	ImageView vcodeImage;

	ProgressBar progressBar;

	Button submitButton;

	// 保存选中框，用于设置本地是否保持用户名
	private CheckBox rememberCheckBox;

	UserRequest userRequest;

	/**
	 * 计时器
	 */
	CountDownTimer countDownTimer;
	// The login reply's isBind, "0" or "1"
	String isBind;
	// 记录用户输入框内的用户名，最终返回的用户名
	String username;
	// 选中框的选中状态
	boolean rememberMe = true;
	/**
	 * 页面跳转的请求码
	 */
	private final int requestCode = 102;

	/**
	 * Static, so it outlives this page; BindOtpActivity saves it as the queryUserInfo response
	 * after binding.
	 */
	public static ApiResponse sharedResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_login);
		context = this;

		userRequest = new UserRequest(context, this);

		// 页面头部
		setTitle(R.string.login);
		setHeadLeftText(R.string.back);
		setHeadLeftListener(this);
		setHeadRightVisibility(View.GONE);

		// 用户名输入框
		usernameField = (PAEditText) findViewById(R.id.et_username);
		passwordField = (KeyBoardEditText) findViewById(R.id.et_password);
		vcodeField = (KeyBoardEditText) findViewById(R.id.et_vcode);

		// 获取验证码图片
		vcodeImage = (ImageView) findViewById(R.id.img_vcode);
		vcodeImage.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		// 登录请求按钮
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		rememberCheckBox = (CheckBox) findViewById(R.id.checkbox);
		rememberCheckBox.setOnCheckedChangeListener(this);

		SharedPreferences settings = AppHelper.getSharedPreferences(context, "cache_sys_map");
		// Without stored preferences, rememberMe keeps its default of true and the field stays
		// empty; with preferences but no saved choice, it becomes false.
		if (settings != null) {
			// 获取保存的用户名
			username = settings.getString("usename", "");
			// 获取选中框的选中状态
			rememberMe = settings.getBoolean("isRemenber", false);
			rememberCheckBox.setChecked(rememberMe);
			// The saved name is filled in only when remembering is on, and focus moves to the
			// password only when that name is non-empty.
			if (rememberMe) {
				usernameField.setText(username);
				if (!CommonUtils.isEmpty(username)) {
					passwordField.requestFocus();
				}
			}
		}

		// 刷新验证码
		refreshVcode();
		// 添加手机统计
		CalneNixEvents.trackWithCodes(R.string.bind_lgoin, R.string.catalog_app, R.string.catalog_bind);
	}

	/**
	 * 刷新验证码
	 */
	public final void refreshVcode() {
		// 发送请求去加载新的验证码
		userRequest.queryVerifyCode();
		// 重置用户输入的验证码框内容为空
		vcodeField.setText("");
		// 暂时不能进行点击事件
		vcodeImage.setEnabled(false);
		// 清空原有的验证码背景
		vcodeImage.setVisibility(View.GONE);
		// 显示以下加载过程圆圈
		progressBar.setVisibility(View.VISIBLE);

	}

	// 通过Handler响应网络请求
	private Handler handler = new LoginHandler(this);

	@Override
	public final void onResponse(int resultCode, Object data, int tag, int requestId) {
		// Hands the reply to LoginHandler as a Message instead of acting inside this listener
		// call.
		Message msg = new Message();
		msg.obj = data;
		msg.arg1 = resultCode;
		msg.what = requestId;
		handler.sendMessage(msg);
	}

	/**
	 * 启动计时器
	 */
	public final void startCountDown() {
		// A reply that arrives after the page has closed starts no timer.
		if (isFinishing()) {
			return;
		}
		// Cancels any running timer before starting a new one, so repeated calls leave only the
		// newest timer running.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// start returns the timer itself, so the field holds the running instance that onDestroy
		// cancels.
		countDownTimer = new LoginCountDownTimer(this).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 关闭页面
		case R.id.btn_left:
			finish();
			break;
		// 点击验证码的时候需要重新刷新
		case R.id.img_vcode:
			refreshVcode();
			break;
		// 提交登录
		case R.id.btn_submit:
			// 取用户输入的用户名
			username = usernameField.getText().toString();
			String password = passwordField.getText().toString();
			String vcode = vcodeField.getText().toString();
			// The value sent as the device id is the app version name.
			String deviceId = AppHelper.getAppVersionName(context);
			// 判断用户名是否为空
			if (CommonUtils.isEmpty(username)) {
				// Fields are checked in the order username, password, code; the first empty one
				// gets a toast and focus, and break ends the submit without sending anything.
				CustomToast.createFromString(context, getString(R.string.login_username_null), Toast.LENGTH_SHORT).show();
				usernameField.requestFocus();
				break;
			}
			// 判断用户密码是否为空
			if (CommonUtils.isEmpty(password)) {
				CustomToast.createFromString(context, getString(R.string.login_pass_null), Toast.LENGTH_SHORT).show();
				passwordField.requestFocus();
				break;
			}
			// 判断验证码是否为空
			if (CommonUtils.isEmpty(vcode)) {
				CustomToast.createFromString(context, getString(R.string.login_vcode_null), Toast.LENGTH_SHORT).show();
				vcodeField.requestFocus();
				break;
			}
			// 暂时禁用登录按钮，防止用户误操作
			submitButton.setEnabled(false);
			// 隐藏安全键盘
			passwordField.hideKeyboard();
			vcodeField.hideKeyboard();
			// 发送的登录请求也需要显示加载提示
			AppHelper.showLoadingDialog(context, getString(R.string.sending_for_waiting));
			// 发送登录请求
			userRequest.login(username, RsaUtil.encrypt(password), vcode, deviceId);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; any other result code leaves this page open.
		switch (resultCode) {
		case RESULT_OK:
			boolean finishLogin = true;
			// 页面不在是登录页，需要跳回首页
			if (data != null) {
				String isTimeOut = data.getStringExtra("isTimeOut");
				// When isTimeOut is "true", the returned intent is reused with
				// FLAG_ACTIVITY_CLEAR_TOP to go to PAShakeHomeActivity, clearing the pages above
				// an existing instance, and no result is set; any other value returns RESULT_OK to
				// this page's caller.
				if (!CommonUtils.isEmpty(isTimeOut) && "true".equals(isTimeOut)) {
					finishLogin = false;
					data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					data.setClass(context, PAShakeHomeActivity.class);
					startActivity(data);
					// 关闭当前页面
					finish();
				}
			}
			if (finishLogin) {
				setResult(RESULT_OK);
				// 页面返回
				finish();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides both secure keyboards and cancels the countdown so neither outlives the page, then
		// drops the timer reference.
		passwordField.hideKeyboard();
		vcodeField.hideKeyboard();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * The listener is attached before onCreate restores the checkbox, so a restored change also
	 * passes through here and keeps rememberMe in step.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 改变按钮的选中状态
		this.rememberMe = isChecked;
	}
}
