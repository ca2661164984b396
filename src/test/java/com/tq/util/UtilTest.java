/*
 * Checks HttpUtil.postDataToServer against a local HttpServer and StringUtil's blank and digit
 * rules. It also checks the level filter of two MLog classes, whose output is read back from
 * ShadowLog.
 */
package com.tq.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Test
	public void postDataToServerReturnsBodyOnlyFor200() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress for the
		// base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes the method, form type and body over two lines; /refuse answers 500 with a body.
		server.createContext("/", (HttpExchange ex) -> {
			byte[] out = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ IOUtils.toString(ex.getRequestBody(), "UTF-8")).getBytes("UTF-8");
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/refuse") ? 500 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// The echoed reply has a line break, yet the expected result has none, so the lines
			// read back are joined without separators.
			assertEquals("POST application/x-www-form-urlencodeda=1&b=2", HttpUtil.postDataToServer(base + "/pay", "a=1&b=2"));
			// A 500 answer and an unusable URL both give the empty string rather than the body or
			// an exception.
			assertEquals("", HttpUtil.postDataToServer(base + "/refuse", "a=1"));
			assertEquals("", HttpUtil.postDataToServer("no url", "a=1"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void stringUtilRules() {
		// Whitespace only and the lowercase text null count as empty, but the check is
		// case-sensitive, so NULL does not.
		assertTrue(StringUtil.isNullOrEmpty(null) && StringUtil.isNullOrEmpty(" \t") && StringUtil.isNullOrEmpty("null"));
		assertFalse(StringUtil.isNullOrEmpty("NULL") || StringUtil.isNullOrEmpty(" x "));
		// The empty string counts as numeric, while signs, dots and letters make a string not
		// numeric.
		assertTrue(StringUtil.isNumeric("0123") && StringUtil.isNumeric(""));
		assertFalse(StringUtil.isNumeric("-1") || StringUtil.isNumeric("1.5") || StringUtil.isNumeric("12a"));
		// Only the digits are kept: "a1b2 " becomes 12, and a string without digits gives 0.
		assertEquals(12, StringUtil.getStrNumConvertNum("a1b2 "));
		assertEquals(0, StringUtil.getStrNumConvertNum("none"));
	}

	@Test
	public void bothMLogsDropLevelsBelowTheirLevel() {
		ShadowLog.clear();
		// Both levels are static, so they are restored in the finally block for the other tests.
		// At w, only w and e pass; at e, only e passes.
		MLog.LEVEL = LogLevel.w;
		cn.beldarix.sdk.utils.MLog.LEVEL = cn.beldarix.sdk.utils.LogLevel.e;
		try {
			MLog.v("t", "v");
			MLog.d("t", "d");
			MLog.i("i");
			MLog.w("t", "w");
			MLog.e("e");
			cn.beldarix.sdk.utils.MLog.w("t", "W");
			cn.beldarix.sdk.utils.MLog.e("E");
		} finally {
			MLog.LEVEL = LogLevel.v;
			cn.beldarix.sdk.utils.MLog.LEVEL = cn.beldarix.sdk.utils.LogLevel.v;
		}
		StringBuilder seen = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			seen.append(item.tag).append(':').append(item.msg).append(' ');
		}
		// Calls without a tag log under TwAndroid in com.tq.util.MLog and under MTONSDK in the
		// other MLog.
		assertEquals("t:w TwAndroid:e MTONSDK:E ", seen.toString());
	}
}
