/*
 * Client-side BizCallback that turns each call into a one-way Binder transaction on a remote
 * object, writing the descriptor token and then the single argument so BizCallbackStub.onTransact
 * can read them back in that order.
 */
package com.renletro.bizservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class BizCallbackProxy implements BizCallback {
	BizCallbackProxy(IBinder remote) {
		mRemote = remote;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	public void receiveBytes(byte[] data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.IBizCallback");
			_data.writeByteArray(data);
			// FLAG_ONEWAY sends without waiting and with no reply parcel, so an exception thrown
			// in the receiver never reaches this caller.
			mRemote.transact(BizCallbackStub.TRANSACTION_receiveBytes, _data,
					null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}

	public void receiveString(String data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.IBizCallback");
			_data.writeString(data);
			mRemote.transact(BizCallbackStub.TRANSACTION_receiveString, _data,
					null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}

	private IBinder mRemote;
}
