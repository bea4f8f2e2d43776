package com.dralero.dev.magcard;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Service-side swipe callbacks; the Stub and the Proxy number its methods 1 to 3 in this order.
 */
public interface IOnSwipedListener extends IInterface {
	public void onSwipeSuccess(MagCardTrackData data) throws RemoteException;

	public void onSwipeCanceled() throws RemoteException;

	public void onSwipeFailed(int errorCode, String reason) throws RemoteException;
}
