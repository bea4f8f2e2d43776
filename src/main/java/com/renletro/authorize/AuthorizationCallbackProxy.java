/*
 * Client side of the authorisation callback. onResult sends the result as a one-way transaction,
 * so the caller never waits and no reply is read.
 */
package com.renletro.authorize;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class AuthorizationCallbackProxy implements IAuthorizationCallback {

	private IBinder binder;

	AuthorizationCallbackProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void onResult(int result) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken(AuthorizationCallbackStub.DESCRIPTOR);
			_data.writeInt(result);
			// Code 1 must match case 1 in AuthorizationCallbackStub.onTransact.
			binder.transact(1, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
}
