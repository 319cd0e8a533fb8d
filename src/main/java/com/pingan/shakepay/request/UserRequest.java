package com.pingan.shakepay.request;

import android.content.Context;

import com.pingan.net.connector.HttpRequest;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;

import java.util.HashMap;

/***
 * 用户请求API: server time, app config, protocol, sign in and device binding by SMS OTP
 *
 */
public final class UserRequest extends BaseRequest {

	public UserRequest(Context context, ResponseListener listener) {
		super(context, listener);
	}


	/***
	 * 查询服务器时间
	 */
	public final void querySysTime(){
		HashMap params = new HashMap();
		params.put("channelType", "9");
		// Only the channel is sent, with no deviceID.
		sendRequest(newRequest(R.string.qryEbankSysTime, params));
	}


	/***
	 * 查询应用配置 (the test server's config outside production)
	 */
	public final void queryAppConfig(){
		// The reply's requestId is appconfig_pro or appconfig_stg, depending on the server.
		sendRequest(newRequest(isProductAddress() ? R.string.appconfig_pro : R.string.appconfig_stg, null));
	}


	/***
	 * 查询协议内容
	 * 
	 * @param url	the protocol's address from the app config
	 */
	public final void queryProtocol(String url){
		HttpRequest request = new HttpRequest();
		// Bypasses newRequest, so nothing is posted, and the requestId is R.string.protocol
		// whatever the URL.
		request.url = buildUrl(context, url);
		request.requestId = R.string.protocol;
		sendRequest(request);
	}


	/***
	 * 获取验证码图片
	 */
	public final void queryVerifyCode(){
		// The listener gets the reply as byte[].
		sendRawRequest(newRequest(R.string.getVcode, null));
	}


	/***
	 * 登录
	 * 
	 * @param userName
	 * @param password	RSA encrypted
	 * @param vcode
	 * @param deviceId
	 */
	public final void login(String userName, String password, String vcode, String deviceId){
		HashMap params = new HashMap();
		params.put("channelType", "9");
		params.put("deviceID", deviceId);
		params.put("userName", userName);
		params.put("password", password);
		params.put("vcode", vcode);
		// The password is sent exactly as given.
		sendRequest(newRequest(R.string.newlogin, params));
	}


	/***
	 * 查询用户信息
	 */
	public final void queryUserInfo(){
		sendTagged(R.string.queryUserInfo, deviceParams(context));
	}


	/***
	 * 查询绑定手机号
	 */
	public final void queryOtpMobile(){
		sendTagged(R.string.qryOtpMobile, deviceParams(context));
	}


	/***
	 * 发送短信验证码
	 */
	public final void sendSmsOtp(){
		sendTagged(R.string.sendSmsOTP, deviceParams(context));
	}


	/***
	 * 验证短信验证码
	 * 
	 * @param otp
	 */
	public final void verifyOtp(String otp){
		HashMap params = deviceParams(context);
		params.put("otp", otp);
		sendTagged(R.string.verifyOTP, params);
	}


	// The listener also gets the endpoint as the tag
	private void sendTagged(int api, HashMap params) {
		HttpRequest request = newRequest(api, params);
		// Tag and requestId are then the same endpoint id.
		request.tag = api;
		sendRequest(request);
	}
}
