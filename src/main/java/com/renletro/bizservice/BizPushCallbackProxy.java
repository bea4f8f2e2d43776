/*
 * Forwards receiveBytes to a remote push callback as a one-way transaction carrying the descriptor
 * token and the byte array, with no reply and no returned exception.
 */
package com.renletro.bizservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class BizPushCallbackProxy implements BizPushCallback {
	BizPushCallbackProxy(IBinder remote) {
		mRemote = remote;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	public void receiveBytes(byte[] data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.IBizPushCallback");
			_data.writeByteArray(data);
			mRemote.transact(BizPushCallbackStub.TRANSACTION_receiveBytes,
					_data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}

	private IBinder mRemote;
}
