package com.renletro.photo;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback of the photo service. Code 1 in PhotographCallbackStub is onResult.
 */
public interface PhotographCallback extends IInterface {

	public void onResult(int result, String msg) throws RemoteException;
}
