/*
 * Lets a caller register the listener that receives scan results.
 */
package com.renletro.b;

public interface ScannerApi {
	/**
	 * 设置扫码结果回调
	 */
	public void setListener(ScanListener listener);
}
