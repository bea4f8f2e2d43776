/*
 * Sends a scan result to a callback in another process. The result and the data follow the token.
 * The one-way transaction returns at once, so it has no reply parcel and no exception is read
 * back.
 */
package com.renletro.scan;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ScannerCallbackProxy implements IScannerCallback {

	private IBinder binder;

	ScannerCallbackProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void onScanResult(int result, String data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken(ScannerCallbackStub.DESCRIPTOR);
			_data.writeInt(result);
			_data.writeString(data);
			binder.transact(1, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
}
