/*
 * Provides a shared log tag and caller-position text for log messages.
 */
package com.daldanix.ecsh.common;

/**
 * 日志格式：tag 与调用位置
 */
public class LogFormat {
	public static String tag = "ecsh";

	/**
	 * 返回调用处的文件名和行号，如 " (WebActivity.java:235)"
	 */
	public static String e() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		if (trace.length < 2) {
			return "";
		}
		// Element 0 is e() itself, so element 1 is its caller.
		return " (" + trace[1].getFileName() + ":" + trace[1].getLineNumber() + ")";
	}
}
