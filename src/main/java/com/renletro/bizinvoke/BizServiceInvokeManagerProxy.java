/*
 * Marshals registerEventCallback and sendEvent into blocking binder transactions 1 and 2. Each
 * call writes the interface token first, then the arguments in the order
 * BizServiceInvokeManagerStub reads them.
 */
package com.renletro.bizinvoke;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the business invoke manager; each call waits for the service's reply.
 */
class BizServiceInvokeManagerProxy implements IBizServiceInvokeManager {

	private IBinder binder;

	BizServiceInvokeManagerProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void registerEventCallback(String pkgname, IBizInvokeCallback cb)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(BizServiceInvokeManagerStub.DESCRIPTOR);
			_data.writeString(pkgname);
			// The callback is sent as its binder so the service can call back into this process; a
			// null callback is sent as a null binder.
			_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
			binder.transact(1, _data, _reply, 0);
			// Rethrows any exception the service wrote into the reply; the finally block still
			// recycles both parcels.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void sendEvent(String pkgname, String target, String eventName,
			byte[] data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(BizServiceInvokeManagerStub.DESCRIPTOR);
			_data.writeString(pkgname);
			_data.writeString(target);
			_data.writeString(eventName);
			// A null array is written as null and comes back as null from createByteArray.
			_data.writeByteArray(data);
			binder.transact(2, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
