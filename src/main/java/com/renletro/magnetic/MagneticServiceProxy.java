/*
 * Client side of the magnetic stripe card service: each method writes the descriptor and its
 * arguments into a fresh parcel, transacts with the remote binder under codes 1 to 4, and rethrows
 * any remote exception. startReading and stopReading send the caller's package name, and the two
 * read methods return the byte array the stub writes after its exception header. Both parcels are
 * recycled in finally, so they return to the pool even when the call throws.
 */
package com.renletro.magnetic;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class MagneticServiceProxy implements MagneticService {

	private IBinder binder;

	MagneticServiceProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void startReading(String pkgname) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.magnetic.IMagneticService");
			_data.writeString(pkgname);
			binder.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void stopReading(String pkgname) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.magnetic.IMagneticService");
			_data.writeString(pkgname);
			binder.transact(2, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public byte[] readTrackData() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		byte[] _result;
		try {
			_data.writeInterfaceToken("cn.weipass.service.magnetic.IMagneticService");
			binder.transact(3, _data, _reply, 0);
			_reply.readException();
			// Reads the array the stub wrote with writeByteArray; a null array on the server side
			// comes back as null.
			_result = _reply.createByteArray();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public byte[] readTrackBlock(byte address) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		byte[] _result;
		try {
			_data.writeInterfaceToken("cn.weipass.service.magnetic.IMagneticService");
			_data.writeByte(address);
			binder.transact(4, _data, _reply, 0);
			_reply.readException();
			_result = _reply.createByteArray();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

}
