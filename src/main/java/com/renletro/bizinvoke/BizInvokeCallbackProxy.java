/*
 * Marshals callback calls into one-way binder transactions, onEvent as code 1 and onConnected as
 * code 2, writing fields in the order BizInvokeCallbackStub reads them.
 */
package com.renletro.bizinvoke;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class BizInvokeCallbackProxy implements IBizInvokeCallback {

	private IBinder binder;

	BizInvokeCallbackProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void onEvent(String eventName, String pkgname, byte[] data)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken(BizInvokeCallbackStub.DESCRIPTOR);
			_data.writeString(eventName);
			_data.writeString(pkgname);
			_data.writeByteArray(data);
			// FLAG_ONEWAY with no reply parcel means the call returns without waiting, and a
			// failure on the receiving side is not reported back.
			binder.transact(1, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}

	@Override
	public void onConnected(boolean connected, String errorInfo)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken(BizInvokeCallbackStub.DESCRIPTOR);
			// The boolean travels as an int; the stub reads any non-zero value as true.
			_data.writeInt(connected ? 1 : 0);
			_data.writeString(errorInfo);
			binder.transact(2, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
}
