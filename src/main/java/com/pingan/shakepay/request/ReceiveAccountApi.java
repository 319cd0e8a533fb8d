/*
 * Builds the requests for payer and receiving accounts. Each method fills an HttpRequest with
 * method code 101, a URL from buildUrl for a string resource, and form parameters encoded by
 * NetworkConfig.toQueryString, then passes it to sendRequest. The same resource id is set as both
 * requestId and tag, so the listener can tell which reply it has. Every request sends channel type
 * "9" and the device identifier. Two of them also send a timestamp and signData derived from it.
 */
package com.pingan.shakepay.request;

import android.content.Context;

import com.pingan.net.connector.HttpRequest;
import com.pingan.net.connector.NetworkConfig;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.TripleDesEncryptor;

import java.util.HashMap;

/***
 * 收款账号请求API
 *
 */
public final class ReceiveAccountApi extends BaseRequest {
	
	public ReceiveAccountApi(Context context, ResponseListener listener) {
		super(context, listener);
	}
	
	
	/***
	 * 查询付款方账号列表
	 */
	public final void queryPayerAccountList(){
		
		HttpRequest request = new HttpRequest();
		request.method = 101;
		// The resource id names the endpoint and is reused below as requestId and tag.
		request.url = buildUrl(context, context.getString(R.string.qryPayerAccountList));
		
		// 构建请求参数
		HashMap params = new HashMap();
		String channelType = "9";
		String deviceId = AppHelper.getDeviceIdentifier(context);
		
		params.put("channelType", channelType);
		params.put("deviceID", deviceId);
		request.postData = NetworkConfig.toQueryString(params);
		request.requestId = R.string.qryPayerAccountList;
		request.tag = R.string.qryPayerAccountList;
		request.cancelled = false;
		
		sendRequest(request);
	}
	
	
	/***
	 * 新增/修改/删除收款方账号
	 * 
	 * @param flag	  操作类型
	 * @param bankCode
	 * @param bankName
	 * @param accountNum
	 * @param accountName
	 * @param accountSeqID
	 */
	public final void addOrModifyOrDeleteReceiveAccount(String flag, String bankCode, 
			String bankName, String accountNum, String accountName, String accountSeqID){
		
		HttpRequest request = new HttpRequest();
		request.method = 101;
		request.url = buildUrl(context, context.getString(R.string.addOrModifyOrDeleteReceiveAccount));
		
		// 构建请求参数
		HashMap params = new HashMap();
		String channelType = "9";
		String deviceId = AppHelper.getDeviceIdentifier(context);
		
		// A 14-digit local time; the same string is sent as timeStamp and signed below.
		String timeStamp = AppHelper.getSystemTime("yyyyMMddHHmmss");
		// signData encrypts "9#" plus this exact timestamp, so the channel value, the prefix and
		// timeStamp must stay in step.
		String sign = TripleDesEncryptor.encrypt("9#" + timeStamp);
		
		params.put("channelType", channelType);
		params.put("timeStamp", timeStamp);
		params.put("deviceID", deviceId);
		params.put("signData", sign);
		
		// All six caller values are put into the form unchanged, next to the common fields.
		params.put("flag", flag);
		params.put("bankCode", bankCode);
		params.put("bankName", bankName);
		params.put("accountNum", accountNum);
		params.put("accountName", accountName);
		params.put("accountSeqID", accountSeqID);
		
		request.postData = NetworkConfig.toQueryString(params);
		request.requestId = R.string.addOrModifyOrDeleteReceiveAccount;
		request.tag = R.string.addOrModifyOrDeleteReceiveAccount;
		request.cancelled = false;
		
		sendRequest(request);
	}
	

	/***
	 * 查询银行名称
	 */
	public final void queryBankList(){
		
		HttpRequest request = new HttpRequest();
		request.method = 101;
		request.url = buildUrl(context, context.getString(R.string.qryBankList));
		
		// 构建请求参数
		HashMap params = new HashMap();
		String channelType = "9";
		String deviceId = AppHelper.getDeviceIdentifier(context);
		
		String timeStamp = AppHelper.getSystemTime("yyyyMMddHHmmss");
		// Same signing scheme as addOrModifyOrDeleteReceiveAccount: "9#" plus a fresh timestamp.
		String sign = TripleDesEncryptor.encrypt("9#" + timeStamp);
		
		params.put("channelType", channelType);
		params.put("timeStamp", timeStamp);
		params.put("deviceID", deviceId);
		params.put("signData", sign);
		
		request.postData = NetworkConfig.toQueryString(params);
		request.requestId = R.string.qryBankList;
		request.tag = R.string.qryBankList;
		request.cancelled = false;
		
		sendRequest(request);
	}
}
