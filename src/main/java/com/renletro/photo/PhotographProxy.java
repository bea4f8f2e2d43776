/*
 * Client side of the photo service: each method writes the descriptor and one argument, transacts
 * under codes 1 to 3, and rethrows any remote exception; booleans go over as 1 or 0.
 */
package com.renletro.photo;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PhotographProxy implements Photograph {

	private IBinder binder;

	PhotographProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void setFlashEnabled(boolean enabled) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.photo.IPhotograph");
			_data.writeInt(enabled ? 1 : 0);
			binder.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void registerCallback(PhotographCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.photo.IPhotograph");
			// The callback's own binder is sent so the service can call back into this process; a
			// null callback is sent as a null binder instead of failing on asBinder.
			_data.writeStrongBinder((null != cb) ? cb.asBinder() : null);
			binder.transact(2, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setShutterSound(boolean enable) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.photo.IPhotograph");
			_data.writeInt(enable ? 1 : 0);
			binder.transact(3, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		
	}

}
