/*
 * Runs UserRequest against BankServer, started on the port of the app's configured host, and
 * collects each listener callback into a blocking queue. The test thread waits up to 30 seconds
 * for a reply delivered on another thread. The first test checks the result code, tag, request id
 * and reply fields of the system-time and app-config requests. The second test expects result code
 * 11 both for a URL the connector cannot open and for an HTTP reply cut off inside its chunked
 * body. That test stops the shared server and binds a raw socket on its port, so a later start
 * begins again from the data file.
 */
package com.pingan.shakepay.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bankserver.BankServer;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.ShakePayApplication;

@RunWith(RobolectricTestRunner.class)
public class UserRequestTest {

	@Test
	public void sysTimeAndConfigRepliesReachTheListener() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Fails early if the test application is not the app's own Application class.
		assertTrue(app instanceof ShakePayApplication);
		// start returns the server already running in this JVM if there is one; the port comes
		// from the same string resource the requests use.
		BankServer.start(new URL(app.getString(R.string.pa_af_nw_host)).getPort());

		final LinkedBlockingQueue<Object[]> replies = new LinkedBlockingQueue<Object[]>();
		UserRequest request = new UserRequest(app, new ResponseListener() {
			@Override
			public void onResponse(int resultCode, Object data, int tag, int requestId) {
				replies.add(new Object[] { resultCode, data, tag, requestId });
			}
		});

		request.querySysTime();
		// poll gives null after the timeout, so a lost reply shows up as a NullPointerException on
		// the next line rather than as a hang.
		Object[] reply = replies.poll(30, TimeUnit.SECONDS);
		assertEquals(0, reply[0]);
		assertEquals(-1, reply[2]);
		assertEquals(R.string.qryEbankSysTime, reply[3]);
		// The server answers its current millis plus clockOffset, so any positive value passes.
		assertTrue(Long.parseLong(((ApiResponse) reply[1]).getString("responseBody/sysTime")) > 0);

		request.queryAppConfig();
		reply = replies.poll(30, TimeUnit.SECONDS);
		assertEquals(0, reply[0]);
		assertEquals(R.string.appconfig_pro, reply[3]);
		// The server builds this value from its config map, so a test that set SysMaintenance to
		// "true" on the running server would change it.
		assertEquals("false", ((ApiResponse) reply[1]).getString("Application/SysMaintenance"));
	}

	/** An address the connector cannot open, and a captcha whose link drops after the status, reach the listener as failed (11). */
	@Test
	public void failedRequestsReachTheListenerAsFailed() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		int port = new URL(app.getString(R.string.pa_af_nw_host)).getPort();
		final LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<Integer>();
		UserRequest request = new UserRequest(app, new ResponseListener() {
			@Override
			public void onResponse(int resultCode, Object data, int tag, int requestId) {
				codes.add(resultCode);
			}
		});

		// An ftp URL is expected to fail inside the connector without reaching any server.
		request.queryProtocol("ftp://localhost/protocol.txt");
		assertEquals(Integer.valueOf(11), codes.poll(30, TimeUnit.SECONDS));

		// in the bank's place, a server that answers 200 and drops the link after the body's first chunk
		BankServer.start(port).stop();
		// Backlog 1 on the loopback address, the same address BankServer binds.
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			request.queryVerifyCode();
			try (Socket link = server.accept()) {
				// One read takes in the request (or its first part) before the reply is written;
				// its content is ignored.
				link.getInputStream().read(new byte[4096]);
				// A chunk size of 4 is followed by 4 bytes and no closing zero-length chunk; the
				// socket closes when the inner try ends, which cuts the body short.
				link.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nGIF8\r\n".getBytes("US-ASCII"));
			}
			assertEquals(Integer.valueOf(11), codes.poll(30, TimeUnit.SECONDS));
		}
	}
}
