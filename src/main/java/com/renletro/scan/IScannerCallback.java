/*
 * Declares the single scan-result call carried across Binder by ScannerCallbackProxy and
 * ScannerCallbackStub.
 */
package com.renletro.scan;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 扫码结果回调，单向调用
 */
public interface IScannerCallback extends IInterface {

	public void onScanResult(int result, String data) throws RemoteException;
}
