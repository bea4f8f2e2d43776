/*
 * Wraps android.util.Log under one tag per logger.
 */
package com.newland.mtype.log;

import android.util.Log;

/**
 * 设备日志，写入 android.util.Log
 */
public class DeviceLogger {
	private final String tag;

	/**
	 * Package-private, so code outside this package gets loggers only through DeviceLoggerFactory.
	 */
	DeviceLogger(String tag) {
		this.tag = tag;
	}

	public boolean isDebugEnabled() {
		// Only reports the level. debug itself calls Log.d without checking, so callers test this
		// first to skip building costly messages.
		return Log.isLoggable(tag, Log.DEBUG);
	}

	public void debug(String msg) {
		Log.d(tag, msg);
	}

	public void info(String msg) {
		Log.i(tag, msg);
	}

	public void info(String msg, Throwable e) {
		Log.i(tag, msg, e);
	}

	public void warn(String msg, Throwable e) {
		Log.w(tag, msg, e);
	}

	public void error(String msg) {
		Log.e(tag, msg);
	}

	public void error(String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
