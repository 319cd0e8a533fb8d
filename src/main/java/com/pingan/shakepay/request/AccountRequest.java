package com.pingan.shakepay.request;

import android.content.Context;

import com.pingan.net.connector.HttpRequest;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;

/***
 * 账户请求API: the receiving account, and logout
 *
 */
public final class AccountRequest extends BaseRequest {

	public AccountRequest(Context context, ResponseListener listener) {
		super(context, listener);
	}


	/***
	 * 查询收款账户
	 * 
	 * @param ctx
	 * @param requestCode	the reply's tag, which names the screen to open next
	 */
	public final void queryReceiveAccount(Context ctx, int requestCode){
		HttpRequest request = newRequest(R.string.qryReceiveAccount, deviceParams(ctx));
		// Replaces the endpoint id set by newRequest, so the listener sees requestCode as the
		// reply's requestId.
		request.requestId = requestCode;
		sendRequest(request);
	}


	/***
	 * 退出登录
	 */
	public final void logout(){
		// Uses the context given to the constructor.
		sendRequest(newRequest(R.string.logout, deviceParams(context)));
	}
}
