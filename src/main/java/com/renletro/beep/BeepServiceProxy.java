/*
 * Sends a beep request across a binder as transaction 1 and blocks until the remote side replies.
 */
package com.renletro.beep;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the beep service; the call waits for the service's reply.
 */
class BeepServiceProxy implements IBeepService {

	private IBinder binder;

	BeepServiceProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void beep() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.beep.IBeepService");
			// Code 1 and the token must match BeepServiceStub; flag 0 makes the call wait for the
			// reply.
			binder.transact(1, _data, _reply, 0);
			// Rethrows an exception the service wrote into the reply.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
