package com.pingan.net.connector;

import com.pingan.util.log.DebugLog;

/**
 * Hands a connector reply to a ResponseListener: the body parsed as an ApiResponse (or raw), the result code, and
 * the request's two tags.
 */
public final class ListenerCallback extends ResponseCallback
{
	private ResponseListener listener;
	// hand on the body as bytes instead of parsing it
	private boolean raw;

	public ListenerCallback(ResponseListener listener, boolean raw)
	{
		this.listener = listener;
		this.raw = raw;
	}

	@Override
	protected void onResponse(HttpResponse response)
	{
		// A nonzero code from the connector reaches the listener unchanged, with null data.
		int code = response.errorCode;
		Object data = null;
		// Raw bodies skip the errCode check, so any delivered body gives code 0.
		if (code == 0 && raw)
			data = response.responseBody;
		else if (code == 0)
		{
			try
			{
				ApiResponse reply = ApiResponse.parse(response.responseBody);
				data = reply;
				// a business error code in the body ("000" is success)
				String errCode = reply.getString("errCode");
				// "000" gives 0 and " 12 " gives 12. A blank errCode keeps 0. A non-numeric one
				// throws, giving 11 with data still the reply.
				if (errCode != null && errCode.trim().length() > 0)
					code = Integer.parseInt(errCode.trim());
			}
			catch (Exception e)
			{
				DebugLog.logError("ListenerCallback", e.toString());
				code = 11;
			}
		}
		listener.onResponse(code, data, response.request.tag, response.request.requestId);
	}
}
