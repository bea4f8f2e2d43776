/*
 * Static logging helpers that write each message to Android's log as two entries: a header with
 * the level and a timestamp, then the bracketed message. Levels 1, 2 and 3 (info, warning and
 * error) choose Log.i, Log.w and Log.e. The log tag is the fragment's simple class name when a
 * fragment is given, otherwise the caller class's full name. An exception is logged as its message
 * followed by one entry holding the stack trace.
 */
package com.renletro.logging;

import android.app.Fragment;
import android.util.Log;

import com.renletro.emv2.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Logger {
	private static String TAG = "basewinsdk";
	private static boolean enabled = true;

	private static void logErrorWithFragment(
			Class logObject,
			Fragment customLogObject, String log) {
		write(logObject, customLogObject, log, 3);
	}

	public static void logError(Class logObject, String log) {
		logErrorWithFragment(logObject, null, log);
	}

	public static void logException(Class logObject, Fragment customLogObject,
			Exception exp) {
		printStackTrace(logObject, customLogObject, exp);
	}

	public static void logException(Class logObject, Exception exp) {
		logException(logObject, null, exp);
	}

	public static void logInfo(Class logObject, Fragment customLogObject,
			String log) {
		write(logObject, customLogObject, log, 1);
	}

	public static void logInfo(Class logObject, String log) {
		logInfo(logObject, null, log);
	}

	private static void write(Class logObject, Fragment customLogObject,
			String message, int level) {
		if (!enabled) {
			return;
		}

		// An empty message is replaced by a fixed warning, and the level is forced to 2.
		if (StringUtil.isEmpty(message)) {
			message = "warning: log is empty.";
			level = 2;
		}
		String TAG = "";

		if (customLogObject != null) {
			TAG = customLogObject.getClass().getSimpleName();
		} else {
			TAG = logObject.getName();
		}

		List<String> logLines = buildMessages(message, level, TAG);

		// Levels at or below 1 log as info, levels at or above 3 as error, and anything between as
		// warning.
		if (level <= 1) {
			for (String logLine : logLines) {
				Log.i(TAG, logLine);
			}
		} else if (level >= 3) {
			for (String logLine : logLines) {
				Log.e(TAG, logLine);
			}
		} else {
			for (String logLine : logLines) {
				Log.w(TAG, logLine);
			}
		}
	}

	private static void printStackTrace(Class logObject,
			Fragment customLogObject, Exception exp) {
		if (!enabled) {
			return;
		}

		String TAG = "";

		if (customLogObject != null) {
			TAG = customLogObject.getClass().getSimpleName();
		} else {
			TAG = logObject.getName();
		}
		if (exp == null) {
			List<String> logList = buildMessages("warning: exception is empty.", 2, TAG);
			for (String line : logList) {
				Log.w(TAG, line);
			}
			return;
		}
		// The message goes through logError, so an empty message becomes the level-2 warning. The
		// stack frames are then joined, one per line, into a single error entry.
		logError(logObject,exp.getMessage());
		StringBuffer sb = new StringBuffer();
		for (StackTraceElement item : exp.getStackTrace()) {
			sb.append(item.toString() + "\n");
		}
		Log.e(TAG, sb.toString());
	}

	private static List<String> buildMessages(String message, int level,
			String tag) {
		List<String> lines = new ArrayList<String>();

		String logLevel = "";

		switch (level) {
		case 1:
			logLevel = "info";
			break;
		case 3:
			logLevel = "error";
			break;
		case 2:
		default:
			logLevel = "warning";
		}

		StringBuffer buffer = new StringBuffer();

		// The header prints the static TAG field, not the tag parameter, so it reads the same for
		// every caller.
		buffer.append("[ " + TAG + " ] ");
		buffer.append("[ " + logLevel + " ] ");
		buffer.append("[ "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
				+ " ]");
		lines.add(buffer.toString());

		lines.add("[ " + message + " ]");

		return lines;
	}

}
