/*
 * Marshals openSlot into a Binder transaction. The interface token and package name go into a
 * pooled parcel, and code 1 is sent and waits for the reply. An exception the service wrote into
 * the reply is rethrown here.
 */
package com.renletro.sam;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the PSAM service; the call waits for the service's reply.
 */
class SamServiceProxy implements SamService {

	private IBinder binder;

	SamServiceProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void openSlot(String pkgname) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.sam.ISamService");
			_data.writeString(pkgname);
			binder.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			// Both parcels go back to the pool even when transact or readException throws.
			_reply.recycle();
			_data.recycle();
		}
	}
}
