/*
 * Runs HttpTask against a local server that echoes the request method and body, then checks the
 * result or error left in the b parameters object. A body given as data or as a stream makes the
 * request a POST, and no body makes it a GET. A non-200 code or a failed connection sets b.error
 * and throws that same exception, and only success logs a delivery under PushTaskManager.
 */
package com.igexin.push.f.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port. base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers "<method>:<body>"; /missing answers 404.
		server.createContext("/", (HttpExchange ex) -> {
			byte[] out = (ex.getRequestMethod() + ":" + IOUtils.toString(ex.getRequestBody(), "UTF-8")).getBytes("UTF-8");
			// The body length is declared up front, so exactly out.length bytes must follow.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static b run(b params) throws Exception {
		// a_ runs on the calling thread: result and error are already set when run returns.
		new HttpTask(params).a_();
		return params;
	}

	/** Runs a task that must fail: what it throws is what params' error holds. */
	private static Exception thrown(b params) {
		try {
			run(params);
		} catch (Exception e) {
			assertSame(e, params.error);
			return e;
		}
		throw new AssertionError("no error for " + params.url);
	}

	@Test
	public void getWithoutBodyPostOfDataAndOfStream() throws Exception {
		b get = run(new b(base + "/get"));
		assertEquals("GET:", new String(get.result, "UTF-8"));
		// The delivery line is the second message logged under that tag.
		assertEquals("deliver result " + get, ShadowLog.getLogsForTag("PushTaskManager").get(1).msg);

		b data = new b(base + "/data");
		data.data = "name=push".getBytes("UTF-8");
		assertEquals("POST:name=push", new String(run(data).result, "UTF-8"));

		b stream = new b(base + "/stream");
		stream.stream = new ByteArrayInputStream("streamed".getBytes("UTF-8"));
		// The length matches the eight bytes of the stream.
		stream.length = 8;
		assertEquals("POST:streamed", new String(run(stream).result, "UTF-8"));
		assertNull(get.error);
	}

	@Test
	public void non200AndFailedConnectionReachErrorAndAreThrown() throws Exception {
		b missing = new b(base + "/missing");
		assertEquals("Http response code is : 404", thrown(missing).getMessage());
		assertNull(missing.result);
		// With the server stopped, the connection itself fails, not just the status check.
		server.stop(0);
		thrown(new b(base + "/get"));
		// Neither failure logged anything under that tag.
		assertEquals(0, ShadowLog.getLogsForTag("PushTaskManager").size());
	}
}
