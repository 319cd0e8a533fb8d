/*
 * Start-up page that shows the loading layout and immediately saves a local system-time response
 * built from the device clock. It then asks the server for its time and for the app config.
 * Replies go as Messages to a LoadingHandler, with the request id as what, the result code as arg1
 * and the data as obj.
 */
package com.pingan.shakepay.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ConfigLoader;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.request.UserRequest;
import com.pingan.shakepay.security.CalneNixEvents;

/**
 * 初始化请求配置信息页面
 * 
 * 获取当前服务器时间，并调用应用配置查询请求，获得配置数据
 * 
 *
 */
public class LoadingActivity extends PABaseActivity implements ResponseListener {

	Context context;
	UserRequest userRequest;

	LinearLayout loadingLayout;
	/**
	 * Device time in milliseconds when onCreate ran; it is also the time that saveSysTime stores.
	 */
	long startTime;

	private ApiResponse sysTimeResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏页头，显示图片LOGO
		getHeadView().setVisibility(View.GONE);
		setContentView(R.layout.layout_loading);
		context = this;
		// 添加手机统计
		CalneNixEvents.trackPage(getString(R.string.catalog_app_load));

		loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
		loadingLayout.setVisibility(View.VISIBLE);

		// 获取当前时间
		startTime = System.currentTimeMillis();

		// 加载系统时间
		saveSysTime(startTime);

		// 请求网络数据操作类
		userRequest = new UserRequest(context, this);
		// 发送请求获取当前服务器时间
		userRequest.querySysTime();
		// 发送请求获取应用配置数据
		userRequest.queryAppConfig();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 以给定时间构造系统时间响应并保存
	 * 
	 * @param currentTime
	 */
	void saveSysTime(long currentTime) {
		// Builds a reply in the usual shape, errCode "000" with responseBody.sysTime, so readers
		// of the saved qryEbankSysTime response get the device time as a sysTime value.
		sysTimeResponse = new ApiResponse();
		sysTimeResponse.put("errCode", "000");
		sysTimeResponse.put("errMsg", "");

		ApiResponse body = new ApiResponse();
		body.put("sysTime", currentTime);
		sysTimeResponse.put("responseBody", body);
		// 保存系统时间响应
		ConfigLoader.saveResponse(R.string.qryEbankSysTime, 0, sysTimeResponse, sysTimeResponse.toString(), 0);
	}

	// 接收网络响应处理类
	private Handler handler = new LoadingHandler(this);

	@Override
	public final void onResponse(int resultCode, Object data, int tag, int requestId) {
		// Hands the reply to LoadingHandler as a Message instead of acting inside this listener
		// call.
		Message msg = new Message();
		msg.obj = data;
		msg.arg1 = resultCode;
		msg.what = requestId;
		handler.sendMessage(msg);
	}

}
