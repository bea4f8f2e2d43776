/*
 * Receives decoded barcodes as a string array, and gets a separate call when scanning ends.
 */
package com.newland.mtype.module.common.scanner;

/**
 * 扫码结果监听
 */
public interface ScannerListener {

	void onResponse(String[] barcodes);

	void onEnd();
}
