package com.pingan.net.connector;

/**
 * Encapsulates a HTTP connection response. This object is passed to the "onResponse()" method of the request's callback. It holds all the received response data. 
 * All fields are protected.
 * @see HttpConnector
 */

public final class HttpResponse
{
	protected int requestType;
	protected HttpRequest request; // originating request
	protected String requestUrl; // originating request URL

	// The error code is 0 only when the whole body was read.

	protected int errorCode = -1;// 0: success, 11: the request failed
	private int reserved = -1;
	

	private String reservedText = null;

	/**
	 * Null unless the whole body was read.
	 */
	protected byte[] responseBody; // raw byte response body
	/**
	 * Working state of the body copy, not part of the result.
	 */
	protected byte[] readBuffer;
	protected int bytesRead;
}
