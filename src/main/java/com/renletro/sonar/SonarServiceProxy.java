/*
 * Registers a sonar callback with the sonar service. The callback's binder, or null, is written
 * after the token. Code 1 is sent and waits, and a service-side exception is rethrown from the
 * reply.
 */
package com.renletro.sonar;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the sonar service; the call waits for the service's reply.
 */
class SonarServiceProxy implements SonarService {

	private IBinder binder;

	SonarServiceProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void registerCallback(ISonarCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.sonar.ISonarService");
			// Passing the binder itself lets the service push data back into this process later.
			_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
			binder.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
