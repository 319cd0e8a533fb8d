package com.pingan.net.connector;

/**
 * Receives the reply of a request, on the connector thread.
 */
public interface ResponseListener
{
	/**
	 * @param resultCode 0 on success, 11 when the request failed, else the reply's errCode as a number
	 * @param data the parsed reply (ApiResponse), the raw body (byte[]) or null
	 * @param tag the request's second tag (HttpRequest.tag)
	 * @param requestId the request's id (HttpRequest.requestId)
	 */
	void onResponse(int resultCode, Object data, int tag, int requestId);
}
