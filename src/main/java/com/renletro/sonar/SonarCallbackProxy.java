/*
 * Forwards sonar bytes to a callback in another process. The array follows the token, and the
 * one-way transaction returns without waiting or reading a reply.
 */
package com.renletro.sonar;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class SonarCallbackProxy implements ISonarCallback {

	private IBinder binder;

	SonarCallbackProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void onData(byte[] data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken(SonarCallbackStub.DESCRIPTOR);
			// A null array is written as length -1 and arrives as null.
			_data.writeByteArray(data);
			binder.transact(1, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
}
