package com.pingan.net.connector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

import com.pingan.util.log.DebugLog;

/**
 * An HTTP connector class that buffers and processes a queue of received HTTP
 * requests. This is a singleton object that is initialized by the first call
 * to HttpConnector.enqueue().
 */
public final class HttpConnector implements Runnable
{
	// Singleton object.
	private static HttpConnector instance;

	// The connection request queue.
	private static Vector pendingRequests;

	// The current HTTP request in process.
	private HttpRequest currentRequest;
	// The current HTTP response in process.
	private HttpResponse currentResponse;
	// Used to retry the request once with the WAP proxy setting flipped
	private boolean retried = false;
	// Use to keep track of response code
	private int responseCode = -1;
	// Used to put a lock on the request queue
	private static Object queueLock = new Object();
	// Whether to go through the WAP proxy; restored from the shared preferences
	private static boolean useWapProxy = NetworkConfig.readProxyFlag();

	/*
	 * Process a single HTTP request from the queue. Every request is always
	 * processed, once per call -- but the caller isn't guaranteed that the
	 * request succeeded.
	 */
	private void execute()
	{
		try
		{
			// A new response is built on every call, including the nested retry call, so the
			// callback receives the retry's response and the first attempt's response is dropped.
			currentResponse = new HttpResponse();
			currentResponse.request = currentRequest;
			currentResponse.requestType = currentRequest.requestType;
			currentResponse.requestUrl = currentRequest.url;

			HttpRequest request = currentRequest;
			HttpResponse response = currentResponse;

			// Create and initialize the HTTP connection. This call is blocking.
			DebugLog.logError("openConnector-request.url", request.url);

			// request.url is overwritten in place. On a retry the URL already has a protocol and
			// is already encoded, so buildUrl and encodeUrl leave it unchanged, and '%' is ASCII,
			// so nothing is encoded twice.
			request.url = NetworkConfig.buildUrl(request.url);
			DebugLog.logInfo("HttpConnector", "request.url : " + request.url);

			// Encode spaces and non-ASCII characters in the URL
			request.url = NetworkConfig.encodeUrl(request.url);

			// Determines type of connection and creates HTTP or HTTPS
			// connection

			NetworkConfig.checkProxy();
			// A malformed URL throws before any connection is assigned, so the finally block takes
			// the null-connection branch and reports errorCode 11.
			URL urlHttp = new URL(request.url);

			// Determines if protocol is http or https
			boolean useSsl = request.url.toLowerCase().startsWith("https");

			// If not product Environment, set up the TLS socket factory
			if (useSsl && !NetworkConfig.isProductAddress)
				NetworkConfig.installTlsSocketFactory();

			// checkProxy has just recomputed useProxy for the current network. useWapProxy is the
			// persisted choice that the retry below toggles.
			if (NetworkConfig.useProxy && useWapProxy)
			{
				// Create Proxy
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetworkConfig.proxyHost, NetworkConfig.proxyPort));
				String protocol = NetworkConfig.getProtocol(request.url);
				URL url = new URL(request.url);
				if (protocol != null)
				{
					if (protocol.equals("https"))
						request.connection = (HttpsURLConnection) (url.openConnection(proxy));
					else
						request.connection = (HttpURLConnection) (url.openConnection(proxy));
				}

			}
			else
			{
				// no proxy stuff
				if (useSsl)
					request.connection = (HttpsURLConnection) urlHttp.openConnection();
				else
					request.connection = (HttpURLConnection) urlHttp.openConnection();
			}

			// If this is a SSL connection outside production, set the hostnameVerifier
			if (useSsl && !NetworkConfig.isProductAddress)
				((HttpsURLConnection) request.connection).setHostnameVerifier(NetworkConfig.hostnameVerifier);

			// Configure the connection (before it is opened):
			request.connection.setDoInput(true);

			// This is a static setting, so it applies to every HttpURLConnection the process
			// creates afterwards.
			HttpURLConnection.setFollowRedirects(true);

			// Timeouts, cookies and custom headers
			applyHeaders(request);

			// method 101 sends a POST with the request body, anything else a GET
			if (request.method == 101 && request.postData != null)
			{
				DebugLog.logDebug("HttpConnector", "POST TYPE!");
				// POST; output is enabled only here, since it turns a GET into a POST
				request.connection.setDoOutput(true);
				// The method must be set before getOutputStream, which opens the connection
				// implicitly.
				request.connection.setRequestMethod("POST");

				// Write data
				PrintStream out = new PrintStream(request.connection.getOutputStream());
				// PrintStream encodes postData with the platform default charset.
				out.print(request.postData);
				DebugLog.logError("getHttpContent", "sendContent->" + request.postData);
				out.close();
			}
			else
			{
				DebugLog.logDebug("HttpConnector", "GET TYPE!");
				request.connection.setRequestMethod("GET");
			}

			// Open the connection
			DebugLog.logDebug("HttpConnector", "Before Connect!");
			// For a POST the connection is already open, and connect() is then ignored.
			request.connection.connect();
			DebugLog.logDebug("HttpConnector", "After Connect!");
			// Configure the response:
			responseCode = request.connection.getResponseCode();
			// Only 200 counts as success; any other status, including other 2xx codes such as 204,
			// gives errorCode 11.
			if (responseCode == HttpURLConnection.HTTP_OK)
				response.errorCode = 0;
			else
			{
				response.errorCode = 11;
				request.connection.disconnect();
			}
			DebugLog.logError("HttpConnector", "rc =" + responseCode);

			// Store off any cookies that were returned in the response
			CookieStore.saveCookies(request.connection);
			
			// Translate the HTTP connection response body into a byte array
			// stored in the HttpResponse object.
			readResponseBody();
		}
		catch (Exception e)
		{
			// After a 200 whose body read failed, responseCode stays 200, so the proxy retry below
			// does not run.
			DebugLog.logError("HttpConnector", e.toString());
			// a failure, also after a 200 whose body could not be read
			currentResponse.errorCode = 11;
		}
		finally
		{
			// A null connection means the failure happened before openConnection.
			if (currentRequest.connection != null)
			{
				// On failure, retry once with the WAP proxy setting flipped
				if (NetworkConfig.useProxy && responseCode != HttpURLConnection.HTTP_OK && retried == false)
				{
					// This is set before recursing, so the nested call's finally skips this branch
					// and delivers the callback itself. The outer call then returns without a
					// second callback.
					retried = true;
					useWapProxy = !useWapProxy;
					currentRequest.connection.disconnect();
					execute();
					// responseCode is an instance field, so it now holds the nested attempt's
					// result.
					if (responseCode == HttpURLConnection.HTTP_OK)
					{
						//修改连接成功后的标识位
						NetworkConfig.saveProxyFlag(useWapProxy);
					}
					else
						useWapProxy = !useWapProxy;
					// The nested call has already called back and disconnected.
					return;
				}
				// -1 means no status line was ever read, because connect or getResponseCode threw.
				if (responseCode == -1)
					currentResponse.errorCode = 11;
				// This runs on the connector thread and blocks the queue until it returns. If it
				// throws, the disconnect below is skipped and run() catches the exception.
				currentRequest.callback.onResponse(currentResponse);
				DebugLog.logError("HttpConnector", Integer.toString(currentResponse.errorCode));
				currentRequest.connection.disconnect();
				currentRequest.connection = null;
				DebugLog.logError("HttpConnector", "currentRequest.conn.disconnect()");
			}
			else
				// the URL could not be parsed or opened; the catch above set the error
				currentRequest.callback.onResponse(currentResponse);
		}
	}

	/**
	 * Enqueues a new HTTP request to be processed asynchronously.
	 * 
	 * @param request
	 *            An HttpRequest instance, which must be fully constructed.
	 */
	public static void enqueue(HttpRequest request)
	{
		// Start the connector thread if it's the first request.
		synchronized (queueLock)
		{
			// The lock ensures only one connector thread and one queue are ever created.
			if (instance == null)
			{
				// Initialize the connector
				instance = new HttpConnector();
				pendingRequests = new Vector();
				Thread connectorThread = new Thread(instance);
				// run() never returns, so this thread lives as long as the process.
				connectorThread.start();
			}

			// Dispatch the request (see dispatch rules in HttpRequest.java).
			dispatch(request);
		}
		// 根据网络连接操作类型塞入新的request
	}

	/** Inserts the request at the given index in the connection queue. */
	private static void insertRequest(HttpRequest request, int index)
	{
		synchronized (queueLock)
		{
			// A negative index means append at the tail.
			if (index < 0)
			{
				pendingRequests.addElement(request);
				// Wakes the connector thread if it is waiting in run(); it is the only waiter.
				queueLock.notify();
			}
			else
			{
				// insertElementAt throws if index > size; callers pass an index found while
				// scanning the queue under the same lock.
				pendingRequests.insertElementAt(request, index);
				queueLock.notify();
			}
		}
	}

	/**
	 * Reads the response message body. At this point the connector has opened an HttpURLConnection, but all the response still needs to be read off the wire
	 * before this call returns.
	 */
	private void readResponseBody() throws IOException
	{
		InputStream connIS = null;
		ByteArrayOutputStream baos = null;

		try
		{
			// This 1024-byte scratch buffer is kept on the response together with the last read
			// count.
			currentResponse.readBuffer = new byte[1024];
			connIS = currentRequest.connection.getInputStream();
			baos = new ByteArrayOutputStream();

			// copy input stream to byte[]
			if (connIS != null)
				while ((currentResponse.bytesRead = connIS.read(currentResponse.readBuffer)) != -1)
				{
					baos.write(currentResponse.readBuffer, 0, currentResponse.bytesRead);
					baos.flush();
				}

			// The body is assigned only after the whole stream has been read, so a failed read
			// leaves it null.
			currentResponse.responseBody = baos.toByteArray();
		}
		catch (Exception ex)
		{
			// The rethrow lets execute's catch set errorCode 11.
			throw ex;
		}
		finally
		{
			if (baos != null)
				baos.close();
			if (connIS != null)
				connIS.close();
		}
	}

	/**
	 * Applies the list of headers properties (passed in with the http request) to the HttpURLConnection.
	 * 
	 * @param request
	 *            The request object that contains connection information.
	 */
	private static void applyHeaders(HttpRequest request)
	{
		int timeoutConnection = NetworkConfig.connectTimeout;
		int timeoutSocket = NetworkConfig.readTimeout;
		request.connection.setConnectTimeout(timeoutConnection);
		request.connection.setReadTimeout(timeoutSocket);

		// Read the cookies from the cookie store

		Object cookie = CookieStore.getCookie(request.url);
		String cookies = null;
		if (cookie != null)
		{
			cookies = cookie.toString();
		}
		request.connection.setRequestProperty("Cookie", cookies);

		// connection mode keep-alive
		request.connection.setRequestProperty("connection", "keep-alive");
		// Custom headers go after the standard ones, and setRequestProperty replaces a value under
		// the same key, so a custom Cookie header overrides the stored cookie.
		if (request.headers == null || request.headers.isEmpty())
			return;
		Set set = request.headers.entrySet();

		Iterator i = set.iterator();

		// Add the headers to the request and get the cookies, if there are
		// some
		while (i.hasNext())
		{
			Map.Entry me = (Map.Entry) i.next();
			// Keys and values must be Strings; anything else throws ClassCastException and the
			// request fails.
			request.connection.setRequestProperty((String) me.getKey(), (String) me.getValue());
			// The name is matched case-insensitively, and the value is also handed to CookieStore
			// under this URL.
			if (((String) me.getKey()).toUpperCase().equals("COOKIE"))
			{
				HashMap myCookie = new HashMap();
				myCookie.put(me.getKey(), me.getValue());

				CookieStore.storeCookies(myCookie, request.url);
			}
		}
	}

	/*
	 * Enqueue HTTP request per request priority rules described in HttpRequest.java
	 * 
	 * @param request An HttpRequest instance, which must be fully constructed before the call.
	 */

	private static void dispatch(HttpRequest request)
	{
		// This runs inside enqueue's synchronized block; insertRequest re-enters the same monitor,
		// which Java allows.
		switch (request.requestType)
		{
		case 1:
		{
			if (pendingRequests == null)
				return;

			// Insert ahead of the first low priority (type 3) request
			for (int index = 0; index < pendingRequests.size(); index++)
			{
				HttpRequest r = (HttpRequest) (pendingRequests.elementAt(index));
				if (r.requestType == 3)
				{
					// Example: with the queue [1, 3, 4], a new type 1 lands at index 1, giving [1,
					// 1, 3, 4].
					insertRequest(request, index);
					return;
				}
			}

			insertRequest(request, -1);
		}
			break;

		case 2:
		{
			synchronized (queueLock)
			{
				// Waiting requests are dropped without their callbacks; the request currently
				// executing is unaffected.
				pendingRequests.clear();
			}

			// the queue is empty now, so the request becomes its head
			insertRequest(request, -1);
		}
			break;

		default:
		{
			// Always insert the new request at the tail of the queue
			insertRequest(request, -1);
		}
			break;
		}
	}

	/*
	 * Continuously process any enqueued HTTP requests, waiting while the queue is empty.
	 */
	@Override
	public final void run()
	{
		// The loop never exits.
		while (true)
		{
			// If there's nothing to do, queue yourself up for later.

			if (currentRequest == null)
				synchronized (queueLock)
				{
					// Take the request at the head of the queue and dequeue it.
					if (pendingRequests.size() > 0)
					{
						// Only the dequeue holds the lock; execute runs outside it, so enqueue is
						// not blocked during network I/O.
						currentRequest = (HttpRequest) (pendingRequests.firstElement());

						// try to see if we already tried this request
						// before or not
						retried = false;
						// Both fields carry over between requests and must be reset for each one.
						responseCode = -1;
						pendingRequests.removeElementAt(0);
					}
					else
					{
						// Wait to receive a new HTTP request.
						try
						{
							// wait() releases queueLock; continue rechecks the queue after any
							// wakeup.
							queueLock.wait();
							continue;
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}

			// Process the current HTTP request.
			try
			{
				// Exceptions, including those thrown by a callback, are caught so the thread keeps
				// serving the queue.
				execute();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Set the current request to null: done processing.
			currentRequest = null;
		}
	}
}
