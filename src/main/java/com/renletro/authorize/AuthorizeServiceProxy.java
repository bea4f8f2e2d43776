/*
 * Encodes the two authorisation service calls as Binder transactions. Each call writes the
 * interface token and its argument, then transacts with code 1 or 2. readException then rethrows
 * anything the service reported. Both parcels are recycled in finally, even when transact throws.
 */
package com.renletro.authorize;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the authorisation service; each call waits for the service's reply.
 */
class AuthorizeServiceProxy implements IAuthorizeService {

	private IBinder binder;

	AuthorizeServiceProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void registerCallback(IAuthorizationCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.authorize.IAuthorizeService");
			// A null callback is sent as a null binder, and the Stub turns that back into null
			// through AuthorizationCallbackStub.asInterface.
			_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
			binder.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void requestAuthorization(String pkgname) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.authorize.IAuthorizeService");
			_data.writeString(pkgname);
			binder.transact(2, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
