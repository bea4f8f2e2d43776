/*
 * Authorisation result callback, whose proxy sends each result one-way.
 */
package com.renletro.authorize;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 授权结果回调，单向调用
 */
public interface IAuthorizationCallback extends IInterface {

	public void onResult(int result) throws RemoteException;
}
