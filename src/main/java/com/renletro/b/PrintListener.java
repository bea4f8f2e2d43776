/*
 * Callback that gives a print job's result code and message.
 */
package com.renletro.b;

public interface PrintListener {
	/**
	 * 打印结果
	 */
	public void onPrintResult(int result, String msg);
}
