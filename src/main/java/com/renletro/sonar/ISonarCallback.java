/*
 * Declares the single raw-data call carried by the sonar callback proxy and stub.
 */
package com.renletro.sonar;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 声波数据回调，单向调用
 */
public interface ISonarCallback extends IInterface {

	public void onData(byte[] data) throws RemoteException;
}
