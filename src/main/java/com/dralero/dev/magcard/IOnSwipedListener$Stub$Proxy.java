/*
 * Sends the three swipe outcomes to an IOnSwipedListener in another process. Each method obtains a
 * data and a reply parcel, writes the token and arguments, transacts synchronously with the code
 * taken from IOnSwipedListener$Stub, rethrows any remote exception, then recycles both parcels.
 */
package com.dralero.dev.magcard;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side's handle on the app's swipe listener. Each call writes the interface token and the
 * arguments in the order the Stub reads them.
 */
class IOnSwipedListener$Stub$Proxy implements IOnSwipedListener {
	/**
	 * Must equal the Stub's DESCRIPTOR, since the receiving side's enforceInterface compares the
	 * two strings.
	 */
	private static final String DESCRIPTOR = "com.dralero.dev.magcard.IOnSwipedListener";

	private IBinder mRemote;

	IOnSwipedListener$Stub$Proxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	@Override
	public void onSwipeSuccess(MagCardTrackData data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// Presence flag: 1 then the track data fields, or 0 alone for null, which the Stub
			// turns back into null.
			if (data != null) {
				_data.writeInt(1);
				data.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			// Using the Stub's constants keeps the codes on both ends identical.
			mRemote.transact(IOnSwipedListener$Stub.TRANSACTION_onSwipeSuccess, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onSwipeCanceled() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(IOnSwipedListener$Stub.TRANSACTION_onSwipeCanceled, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onSwipeFailed(int errorCode, String reason) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// errorCode goes before reason because the Stub reads the int first.
			_data.writeInt(errorCode);
			_data.writeString(reason);
			mRemote.transact(IOnSwipedListener$Stub.TRANSACTION_onSwipeFailed, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
