/*
 * Callback that gives a scan's result code and scanned data.
 */
package com.renletro.b;

public interface ScanListener {
	/**
	 * 扫码结果
	 */
	public void onScanResult(int result, String data);
}
