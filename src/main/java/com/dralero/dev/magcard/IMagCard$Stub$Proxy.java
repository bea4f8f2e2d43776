/*
 * Client-side half of the IMagCard binder link. Each call packs its arguments into a fresh Parcel
 * and sends it to the remote binder with the transaction code defined in IMagCard$Stub, then
 * unpacks the reply. The write order in every method must mirror the read order in
 * IMagCard$Stub.onTransact. Both parcels are recycled in a finally block whether or not the call
 * fails.
 */
package com.dralero.dev.magcard;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

class IMagCard$Stub$Proxy implements IMagCard {
	/**
	 * Written as the interface token on every call; the receiving stub's enforceInterface rejects
	 * a parcel whose token differs.
	 */
	private static final String DESCRIPTOR = "com.dralero.dev.magcard.IMagCard";

	private IBinder mRemote;

	IMagCard$Stub$Proxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	public String getInterfaceDescriptor() {
		return DESCRIPTOR;
	}

	@Override
	public void swipe(MagCardCmd cmd, IOnSwipedListener l) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// A 1 or 0 flag comes before the command, so the stub can rebuild a null argument as
			// null instead of parsing fields that were never written.
			if (cmd != null) {
				_data.writeInt(1);
				cmd.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			// The listener is sent as its binder, or as null, so the service side can call back
			// into this process through it.
			_data.writeStrongBinder((l != null) ? l.asBinder() : null);
			mRemote.transact(IMagCard$Stub.TRANSACTION_swipe, _data, _reply, 0);
			// Rethrows, in this process, any exception the stub recorded in the reply, so it must
			// run before any result is read.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public BinderRet swipeSync(MagCardCmd cmd) throws RemoteException {
		BinderRet _result = null;
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			if (cmd != null) {
				_data.writeInt(1);
				cmd.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}

			mRemote.transact(IMagCard$Stub.TRANSACTION_swipeSync, _data, _reply, 0);
			_reply.readException();
			// A 0 flag means the service returned null.
			if (0 != _reply.readInt())
				_result = BinderRet.CREATOR.createFromParcel(_reply);
			else
				_result = null;

		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean cancel() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);

			mRemote.transact(IMagCard$Stub.TRANSACTION_cancel, _data, _reply, 0);
			_reply.readException();
			return ((0 != _reply.readInt()));
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean setPromptTone(boolean promptFlg) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeInt(((promptFlg)) ? (1) : (0));

			mRemote.transact(IMagCard$Stub.TRANSACTION_setPromptTone, _data, _reply, 0);
			_reply.readException();
			return ((0 != _reply.readInt()));
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}


	@Override
	public int getSwipeCardSpeed() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);

			mRemote.transact(IMagCard$Stub.TRANSACTION_getSwipeCardSpeed, _data, _reply, 0);
			_reply.readException();
			return (_reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
