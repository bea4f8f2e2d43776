/*
 * Client-side BizManager that packs each call into a one-way Binder transaction to the service
 * object: the descriptor token first, then the arguments in declaration order, which
 * BizManagerStub.onTransact reads back in the same order. Callbacks travel as binders, so results
 * come back later through BizCallback or BizPushCallback rather than as return values.
 */
package com.renletro.bizservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class BizManagerProxy implements BizManager {
	BizManagerProxy(IBinder remote) {
		mRemote = remote;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	public void sendWithCallback(String serviceName, byte[] data,
			BizCallback callback) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.IBizManager");
			_data.writeString(serviceName);
			_data.writeByteArray(data);
			// A null callback is written as a null binder, and the stub's asInterface then yields
			// null rather than a proxy.
			_data.writeStrongBinder((((callback != null)) ? (callback.asBinder())
					: (null)));
			mRemote.transact(BizManagerStub.TRANSACTION_sendWithCallback, _data,
					null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}

	public void registerPushCallback(String serviceName,
			BizPushCallback callback) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.IBizManager");
			_data.writeString(serviceName);
			_data.writeStrongBinder((((callback != null)) ? (callback.asBinder())
					: (null)));
			// Because the call is one-way, it returns before the service has handled the request.
			mRemote.transact(
					BizManagerStub.TRANSACTION_registerPushCallback, _data,
					null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}

	public void unregister(String serviceName) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.IBizManager");
			_data.writeString(serviceName);
			mRemote.transact(BizManagerStub.TRANSACTION_unregister, _data,
					null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}

	private IBinder mRemote;
}
