/*
 * Client side of the LED light binder interface: each method writes the descriptor and its
 * arguments into a parcel, sends it under a fixed code to the remote binder, and rethrows any
 * exception the reply carries.
 */
package com.renletro.ledlight;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class LedlightServiceProxy implements LedlightService {

	private IBinder binder;

	LedlightServiceProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void setLedState(int position, boolean state)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.leds.ILedlightService");
			_data.writeInt(position);
			// Sent as 1 or 0; the stub reads any nonzero int as true.
			_data.writeInt(state ?  1 : 0);
			binder.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

	}

	@Override
	public boolean queryLedState(int info, int state, int position)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.leds.ILedlightService");
			_data.writeInt(info);
			_data.writeInt(state);
			_data.writeInt(position);
			binder.transact(2, _data, _reply, 0);
			_reply.readException();
			// The result arrives as an int after the exception header; nonzero means true.
			return 0 != _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

}
