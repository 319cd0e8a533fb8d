/*
 * Builds the requests for the transfer flow: payer accounts, receiving accounts for a location and
 * amount, account balance, a duplicate-order check, a cross-bank transfer, its password
 * confirmation and a receive-confirm query. Each method fills an HttpRequest with method code 101,
 * a URL from buildUrl for a string resource, and form parameters encoded by
 * NetworkConfig.toQueryString, then passes it to sendRequest. The reply reaches the constructor's
 * listener keyed by the same resource id used as requestId. Unlike ReceiveAccountApi, these
 * requests set no tag and no signData. The checkDuplicatedOrder and allBankTransfer methods both
 * take a reqSeqID from the caller.
 */
package com.pingan.shakepay.request;

import android.content.Context;

import com.pingan.net.connector.HttpRequest;
import com.pingan.net.connector.NetworkConfig;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;

import java.util.HashMap;

/***
 * 转账请求API
 *
 */
public final class TransferApi extends BaseRequest {

	public TransferApi(Context context, ResponseListener listener) {
		super(context, listener);
	}
	
	
	/***
	 * 查询付款方账号列表
	 */
	public final void queryPayerAccountList(){
		
		HttpRequest request = new HttpRequest();
		request.method = 101;
		// This endpoint is also reached by ReceiveAccountApi.queryPayerAccountList, which
		// additionally sets a tag.
		request.url = buildUrl(context, context.getString(R.string.qryPayerAccountList));
		
		// 构建请求参数
		HashMap params = new HashMap();
		String channelType = "9";
		String deviceId = AppHelper.getDeviceIdentifier(context);
		
		params.put("channelType", channelType);
		params.put("deviceID", deviceId);
		request.postData = NetworkConfig.toQueryString(params);
		request.requestId = R.string.qryPayerAccountList;
		// The listener receives this resource id back to identify the reply.
		request.cancelled = false;
		
		sendRequest(request);
	}
	
	
	/***
	 * 查询收款方账号列表
	 * 
	 * @param longitude
	 * @param latitude
	 * @param tranAmt
	 */
	public final void queryReceiveAccountListForPayment(double longitude, double latitude, String tranAmt){
		
		HttpRequest request = new HttpRequest();
		request.method = 101;
		request.url = buildUrl(context, context.getString(R.string.qryRcvAccountListForPayment));
		
		// 构建请求参数
		HashMap params = new HashMap();
		String channelType = "9";
		String deviceId = AppHelper.getDeviceIdentifier(context);
		
		params.put("channelType", channelType);
		params.put("deviceID", deviceId);
		// Coordinates are sent as Java's decimal text, so 121.5 becomes "121.5". tranAmt is passed
		// through as the caller's string.
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		params.put("tranAmt", tranAmt);
		
		request.postData = NetworkConfig.toQueryString(params);
		request.requestId = R.string.qryRcvAccountListForPayment;
		request.cancelled = false;
		
		sendRequest(request);
	}
	
	
	/***
	 * 查询账户余额
	 * 
	 * @param accNum
	 */
	public final void queryAccountBalance(String accNum){
		
		HttpRequest request = new HttpRequest();
		request.method = 101;
		request.url = buildUrl(context, context.getString(R.string.qryAccBalance));
		
		// 构建请求参数
		HashMap params = new HashMap();
		// This is the only request here without deviceID. It sends the account with a fixed
		// currency under the key currType.
		String channelType = "9";
		
		params.put("channelType", channelType);
		params.put("accNum", accNum);
		params.put("currType", "RMB");
		
		request.postData = NetworkConfig.toQueryString(params);
		request.requestId = R.string.qryAccBalance;
		request.cancelled = false;
		
		sendRequest(request);
	}
	
	
	/***
	 * 检查是否有重复交易记录
	 * 
	 * @param reqSeqID
	 * @param fromAccountNumber
	 * @param transferAmount
	 */
	public final void checkDuplicatedOrder(String reqSeqID, String fromAccountNumber, String transferAmount){
		HttpRequest request = new HttpRequest();
		request.method = 101;
		request.url = buildUrl(context, context.getString(R.string.getDuplicatedOrderAjax));
		
		// 构建请求参数
		HashMap params = new HashMap();
		String channelType = "9";
		String deviceId = AppHelper.getDeviceIdentifier(context);
		
		params.put("channelType", channelType);
		params.put("deviceID", deviceId);
		
		params.put("reqSeqID", reqSeqID);
		params.put("fromAccountNumber", fromAccountNumber);
		params.put("transferAmount", transferAmount);
		// The currency key here is currencyType, not the currType used by queryAccountBalance.
		params.put("currencyType", "RMB");
		
		request.postData = NetworkConfig.toQueryString(params);
		request.requestId = R.string.getDuplicatedOrderAjax;
		request.cancelled = false;
		
		sendRequest(request);
	}
	
	
	/***
	 * 发起跨行转账交易
	 * 
	 * @param reqSeqID
	 * @param duplicateOrderConfirm
	 * @param fromAccountNumber
	 * @param tranAmt
	 * @param accountName
	 * @param accountNo
	 */
	public final void allBankTransfer(String reqSeqID, boolean duplicateOrderConfirm, String fromAccountNumber, String tranAmt, String accountName, String accountNo){
		
		HttpRequest request = new HttpRequest();
		request.method = 101;
		request.url = buildUrl(context, context.getString(R.string.allBankTransfer));
		
		// 构建请求参数
		HashMap params = new HashMap();
		String channelType = "9";
		String deviceId = AppHelper.getDeviceIdentifier(context);
		
		params.put("channelType", channelType);
		params.put("deviceID", deviceId);
		
		params.put("reqSeqID", reqSeqID);
		// The flag is sent as the text "true" or "false".
		params.put("duplicateOrderConfirm", String.valueOf(duplicateOrderConfirm));
		params.put("fromAccountNumber", fromAccountNumber);
		params.put("tranAmt", tranAmt);
		params.put("accountName", accountName);
		params.put("accountNo", accountNo);
		
		request.postData = NetworkConfig.toQueryString(params);
		request.requestId = R.string.allBankTransfer;
		request.cancelled = false;
		
		sendRequest(request);
	}
	
	
	/***
	 * 查询收款确认结果
	 */
	public final void queryReceiveConfirmResult(){
		
		HttpRequest request = new HttpRequest();
		// All forms share channel type "9" and the device identifier, and this query sends nothing
		// else.
		request.method = 101;
		request.url = buildUrl(context, context.getString(R.string.qryReceiveConfrimResult));
		
		// 构建请求参数
		HashMap params = new HashMap();
		String channelType = "9";
		String deviceId = AppHelper.getDeviceIdentifier(context);
		
		params.put("channelType", channelType);
		params.put("deviceID", deviceId);
		request.postData = NetworkConfig.toQueryString(params);
		request.requestId = R.string.qryReceiveConfrimResult;
		request.cancelled = false;
		
		sendRequest(request);
	}
	
	
	/***
	 * 确认跨行转账交易
	 * 
	 * @param password
	 */
	public final void allBankTransferConfirm(String password){
		
		HttpRequest request = new HttpRequest();
		request.method = 101;
		request.url = buildUrl(context, context.getString(R.string.allBankTransferConfirm));
		
		// 构建请求参数
		HashMap params = new HashMap();
		String channelType = "9";
		String deviceId = AppHelper.getDeviceIdentifier(context);
		
		params.put("channelType", channelType);
		params.put("deviceID", deviceId);
		// The caller's password value is placed into the form unchanged.
		params.put("password", password);
		
		request.postData = NetworkConfig.toQueryString(params);
		request.requestId = R.string.allBankTransferConfirm;
		request.cancelled = false;
		
		sendRequest(request);
	}
}
