package com.pingan.net.connector;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Encapsulates a HTTP connection request to be processed asychronously with
 * <code>HttpConnector</code>. A <code>HttpRequest</code> object holds the
 * fields marked public. All other class fields are marked protected and read
 * and set by the HttpConnector.
 *
 * @see HttpConnector
 *
 */
public final class HttpRequest
{
    /**
     * A string without a parseable protocol is appended to the configured host. The connector
     * replaces this field with the full, encoded URL.
     */
    public String url; // url to be invoked
    /**
     * This is set during execution and reset to null after the callback once a connection was
     * opened.
     */
    protected HttpURLConnection connection; // this connection belong to the request
    /**
     * This must be non-null; it is invoked on the connector thread.
     */
    public ResponseCallback callback; // callback that receives the response

    /**
     * The body of the request; only sent when <code>method</code> selects POST.
     */
    public String postData;

    /**
     * Priority of this request. By default, a normal priority is used.
     * 1 - normal (queued ahead of the first type 3 request),
     * 2 - forced (clears the waiting requests),
     * 3 and any other value - low (tail)
     */
    public int requestType = 1;

    /**
     * Set to 0 by default.
     */
    public int requestId = 0;

    /**
     * Http request method.
     *
     * 101 submits the request data with the POST method; any other value,
     * including the default 102, uses the GET method.
     */
    public int method = 102;

    /**
     * Set the custom headers for http request. To add a new header, just include a
     * String entry in the headers HashMap. The headers will be applied to the http
     * headers after the internal standard headers.
     */
    public HashMap headers = null;

    /**
     * A second tag for the listener. This field is initialized to the default value of -1.
     */
    public int tag = -1;

    /**
     * Cancellation flag, false by default.
     */
    public boolean cancelled = false;

    /**
     * Completion flag, false by default.
     */
    public boolean finished = false;

    protected int state;

    /**
     * Simple constructor. It is up to the invoker to set every other field
     * required by this object to function properly before calling enqueue.
     */
    public HttpRequest()
    {
    }
}
