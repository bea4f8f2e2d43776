/*
 * Scanner that takes an Android context, scans within a timeout while reporting to a listener, and
 * can be stopped with stopScan.
 */
package com.newland.mtype.module.common.scanner;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * 扫码器
 */
public interface BarcodeScanner {

	void initScanner(Context context);

	void startScan(long timeout, TimeUnit timeUnit, ScannerListener listener);

	void stopScan();
}
