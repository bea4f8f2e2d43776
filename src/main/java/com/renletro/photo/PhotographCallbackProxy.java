/*
 * Sends onResult to another process by writing the interface token, the result and the message
 * into a parcel under code 1, in the order PhotographCallbackStub reads them.
 */
package com.renletro.photo;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of the photo service's callback, used when the callback lives in another process.
 */
class PhotographCallbackProxy implements PhotographCallback {

	private IBinder binder;

	PhotographCallbackProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void onResult(int result, String msg) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// The token must equal the stub's DESCRIPTOR, or enforceInterface on the receiving
			// side rejects the call.
			_data.writeInterfaceToken(PhotographCallbackStub.DESCRIPTOR);
			_data.writeInt(result);
			_data.writeString(msg);
			binder.transact(1, _data, _reply, 0);
			// Rethrows any exception the receiving side wrote into the reply.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
