/*
 * Turns a throwable's full stack trace into a string for logging; null gives an empty string.
 */
package com.tq.base;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Util {
	/**
	 * 异常堆栈转为字符串
	 */
	public static String FormatStackTrace(Throwable throwable) {
		if (throwable == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		throwable.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
