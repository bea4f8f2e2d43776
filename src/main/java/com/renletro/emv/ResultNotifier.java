/*
 * Singleton that hands numbered results, with up to two data objects, to one registered
 * ResultListener, starting a new thread for each result.
 */
package com.renletro.emv;

import com.renletro.listener.ResultListener;
import com.renletro.logging.Logger;

public class ResultNotifier {
	private static ResultNotifier instance = null;
	ResultListener listener = null;

	public static ResultNotifier getInstance() {
		if (instance == null)
			instance = new ResultNotifier();
		return instance;
	}

	public void setListener(ResultListener l) {
		this.listener = l;
	}

	public void notifyResult(int type) {
		notifyResult(type, null);
	}

	public void notifyResult(int type, Object data) {
		notifyResult(type, data, null);
	}

	public void notifyResult(int type, Object data, Object optionalData) {
		Logger.logInfo(getClass(), "notifyResult:type = " + type);
		// Captured once, so the thread uses the listener current at call time even if setListener
		// changes it afterwards.
		final ResultListener current = this.listener;
		if (current == null) {
			Logger.logException(getClass(), new Exception(
					"notifyResult 回调监听为空，报错"));
			return;
		}
		// Only types 0 to 11 are delivered; other types, like a missing listener, are logged and
		// dropped.
		if ((type > 11) || (type < 0)) {
			Logger.logException(getClass(), new Exception("notifyResult type错误，报错"));
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				current.onCallback(type, data,
						optionalData);
			}
		}).start();
	}
}
