package com.pingan.shakepay.request;

import android.content.Context;

import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;

import java.util.HashMap;

/***
 * 收款请求API
 *
 */
public final class ReceiveRequest extends BaseRequest {

	public ReceiveRequest(Context context, ResponseListener listener) {
		super(context, listener);
	}


	/***
	 * 发起收款请求
	 * 
	 * @param ctx
	 * @param accountSeqID	the receiving account
	 * @param longitude
	 * @param latitude
	 */
	public final void sendReceiveRequest(Context ctx, String accountSeqID, double longitude, double latitude){
		HashMap params = deviceParams(ctx);
		params.put("accountSeqID", accountSeqID);
		// String.valueOf(double) gives "114.05", but small values use exponent form, so 0.0001
		// gives "1.0E-4".
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		sendRequest(newRequest(R.string.sendReceiveRequest, params));
	}


	/***
	 * 查询收款状态 (the payers' orders)
	 */
	public final void queryReceiveState(Context ctx){
		// The device parameters are the only ones sent.
		sendRequest(newRequest(R.string.qryReceiveStateResult, deviceParams(ctx)));
	}


	/***
	 * 确认收款状态
	 * 
	 * @param ctx
	 * @param paymentState	"2" accept, "3" refuse
	 * @param orderId
	 */
	public final void enterReceiveState(Context ctx, String paymentState, String orderId){
		HashMap params = deviceParams(ctx);
		params.put("orderId", orderId);
		params.put("paymentState", paymentState);
		// The order is named by orderId; paymentState is sent as given.
		sendRequest(newRequest(R.string.enterReceiveStateResult, params));
	}
}
