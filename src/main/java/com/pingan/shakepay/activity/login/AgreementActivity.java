/*
 * Shows the user agreement. onCreate reads the protocol address from the Application entry of the
 * loaded app config and, when it is present, shows a loading dialog and queries it. Network
 * replies are forwarded as Messages to an AgreementHandler, with the request id in what, the
 * result code in arg1 and the data in obj. The left header button asks for exit confirmation, and
 * the right one records agreement and opens the shake home screen.
 */
package com.pingan.shakepay.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ConfigLoader;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.activity.PAShakeHomeActivity;
import com.pingan.shakepay.request.UserRequest;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.security.CalneNixEvents;

import java.util.Map;

/**
 * 弹出所要展示政策条约的页面
 * 
 * 
 */
public class AgreementActivity extends PABaseActivity implements View.OnClickListener, ResponseListener {

	private Context context;
	private UserRequest userRequest;

	/**
	 * 显示协议内容的WebView控件
	 */
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_agreenment);
		context = this;

		userRequest = new UserRequest(context, this);

		// 页面头部
		setTitle(R.string.menu_btn_areenment);
		setHeadLeftText(R.string.exit);
		setHeadLeftListener(this);
		setHeadRightText(R.string.agree);
		setHeadRightListener(this);

		webView = (WebView) findViewById(R.id.webview);

		// 加载协议内容
		Map<String, ApiResponse> configContent = ConfigLoader.load(R.string.appconfig_pro, 0);
		if (configContent != null) {
			ApiResponse appMap = configContent.get("Application");
			// 获取协议的URL地址
			String url = appMap.getString("Android_ProtocolAddress");
			// Without an address nothing is requested and no loading dialog appears, so the
			// WebView stays empty.
			if (!CommonUtils.isEmpty(url)) {
				// 显示加载提示
				AppHelper.showLoadingDialog(context, getString(R.string.sending_for_waiting));
				// 发起协议查询请求
				userRequest.queryProtocol(url);
			}
		}
		// 添加手机统计
		CalneNixEvents.trackWithCodes(R.string.home_page_agreement, R.string.catalog_app, R.string.catalog_home);
	}

	// 通过Handler响应网络请求
	private Handler handler = new AgreementHandler(this);

	@Override
	public final void onResponse(int resultCode, Object data, int tag, int requestId) {
		// Repackages the reply so that AgreementHandler processes it from its message queue rather
		// than inside this listener call.
		Message msg = new Message();
		msg.obj = data;
		msg.arg1 = resultCode;
		msg.what = requestId;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 页面取消
		case R.id.btn_left:
			// 设置弹出框提示
			AppHelper.showMessage(this, getString(R.string.loginout_dialog_title), getString(R.string.sure), getString(R.string.cancel), getString(R.string.loginout_dialog_msg));
			// 添加退出确认事件
			AppHelper.setConfirmCallback(new AgreementExitCallback(this));
			break;
		// 页面确认
		case R.id.btn_right:
			CalneNixEvents.trackClick(getString(R.string.click_agreement_btn), getString(R.string.agree), getString(R.string.home_page_agreement));
			// Any code that reads this flag must use the same store and key, cache_sys_map and
			// ageenmentFlag.
			AppHelper.saveBoolean(this, "cache_sys_map", "ageenmentFlag", false);
			startActivity(new Intent(this, PAShakeHomeActivity.class));
			// 关闭页面
			finish();
			break;
		}
	}

}
