package com.pingan.net.connector;

/**
 * Implementations run on the connector thread; a slow one delays every queued request.
 */
public abstract class ResponseCallback
{
    /**
     * Called with the response once the request has been processed.
     * @param response HttpResponse object which received from positive HTTP GET or POST feedbacking.
     */
    protected abstract void onResponse(HttpResponse response);
}
