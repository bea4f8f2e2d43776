package com.renletro.b;

/**
 * 打印机
 */
public interface PrinterCallback {
	/**
	 * 设置打印结果回调
	 */
	public void setListener(PrintListener listener);

	/**
	 * 打印图片
	 */
	public void printImage(byte[] data, PrintFormat format);
}
