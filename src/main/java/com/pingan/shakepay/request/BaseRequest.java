package com.pingan.shakepay.request;

import android.content.Context;

import com.pingan.net.connector.HttpConnector;
import com.pingan.net.connector.HttpRequest;
import com.pingan.net.connector.ListenerCallback;
import com.pingan.net.connector.NetworkConfig;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.security.AppHelper;

import java.util.HashMap;

/***
 * 请求API基类: requests go to HttpConnector, replies to the listener (on the connector's thread)
 *
 */
public abstract class BaseRequest {

	protected Context context;

	private ResponseListener listener;

	public BaseRequest(Context context, ResponseListener listener) {
		this.context = context;
		this.listener = listener;
	}


	/***
	 * The endpoint's path; HttpConnector puts the server address in front of it
	 */
	protected String buildUrl(Context context, String path) {
		return path;
	}


	/***
	 * Sends the request; the reply reaches the listener as an ApiResponse
	 */
	protected final void sendRequest(HttpRequest request) {
		// Each request gets its own callback, which parses the body into an ApiResponse.
		request.callback = new ListenerCallback(listener, false);
		HttpConnector.enqueue(request);
	}


	/***
	 * Sends the request; the reply reaches the listener as its bytes
	 */
	protected final void sendRawRequest(HttpRequest request) {
		// The listener gets byte[] and no errCode check, so code 0 means the body arrived.
		request.callback = new ListenerCallback(listener, true);
		HttpConnector.enqueue(request);
	}


	/***
	 * A request to the endpoint that the string api names, tagged with api; params, if any, are posted
	 */
	protected final HttpRequest newRequest(int api, HashMap params) {
		HttpRequest request = new HttpRequest();
		request.url = buildUrl(context, context.getString(api));
		// With params, the request gets method 101 and a posted body. With null, method and body
		// stay as HttpRequest sets them.
		if (params != null) {
			request.method = 101;
			request.postData = NetworkConfig.toQueryString(params);
		}
		// The string resource id tells the listener which endpoint answered.
		request.requestId = api;
		return request;
	}


	/***
	 * 构建请求参数: channel and device
	 */
	protected static HashMap deviceParams(Context ctx) {
		// A new map on each call, so callers can add their own keys.
		HashMap params = new HashMap();
		params.put("channelType", "9");
		params.put("deviceID", AppHelper.getDeviceIdentifier(ctx));
		return params;
	}


	/***
	 * Whether the production server is used (pa_af_nw_isProductAddress) rather than the test one
	 */
	protected static boolean isProductAddress() {
		// parseBoolean gives false for null or anything other than "true", which sends requests to
		// the test server.
		return Boolean.parseBoolean(NetworkConfig.getStringResource("pa_af_nw_isProductAddress"));
	}
}
