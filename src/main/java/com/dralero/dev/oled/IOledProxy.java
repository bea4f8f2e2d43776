/*
 * Client side of IOled: each call packs its arguments into a Parcel, sends it with the transaction
 * code from IOledStub, and reads back the int result. The token and argument order written here
 * must match what IOledStub.onTransact reads.
 */
package com.dralero.dev.oled;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IOledProxy implements IOled {

	IOledProxy(IBinder remote) {
		mRemote = remote;
	}

	private IBinder mRemote;

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	public String getInterfaceDescriptor() {
		return "com.dralero.dev.oled.IOled";
	}

	@Override
	public int show(byte[] line1, byte[] line2) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int _result;
		try {
			data.writeInterfaceToken("com.dralero.dev.oled.IOled");
			data.writeByteArray(line1);
			data.writeByteArray(line2);
			mRemote.transact(IOledStub.TRANSACTION_show, data, reply, 0);
			// readException rethrows an exception recorded by the remote side, so the int is read
			// only from a successful reply.
			reply.readException();
			_result = reply.readInt();
		} finally {
			// Recycled in finally so both pooled parcels are returned even when transact or
			// readException throws.
			reply.recycle();
			data.recycle();
		}
		return _result;
	}

	@Override
	public int clear() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int _result;
		try {
			data.writeInterfaceToken("com.dralero.dev.oled.IOled");
			mRemote.transact(IOledStub.TRANSACTION_clear, data, reply, 0);
			reply.readException();
			_result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return _result;
	}

}
