/*
 * Client-side IICCard that turns each method call into a synchronous Binder transaction on the
 * remote object. Every method follows one pattern: obtain request and reply parcels, write the
 * interface token and any byte array, and transact with the matching Stub code. It then lets
 * readException rethrow a failure reported by the service, reads the result, and recycles both
 * parcels in finally.
 */
package com.dralero.dev.iccard;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

/**
 * IC卡不同进程间通信代理类
 *
 */
class IICCardProxy implements IICCard {
	/**
	 * The remote service binder that every transaction is sent to.
	 */
	private IBinder mRemote;
	
	IICCardProxy(IBinder binder) {
		this.mRemote = binder;
	}
	
	@Override
	public IBinder asBinder() {
		return mRemote;
	}
	
	public String getInterfaceDescriptor() {
		return "com.dralero.dev.iccard.IICCard";
	}

	@Override
	public int state() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dralero.dev.iccard.IICCard");
			// Flag 0 is not one-way, so the call blocks until the service has written its reply.
			mRemote.transact(IICCard.Stub.TRANSACTION_state, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public BinderRet reset() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		BinderRet _result = null;
		try {
			_data.writeInterfaceToken("com.dralero.dev.iccard.IICCard");
			mRemote.transact(IICCard.Stub.TRANSACTION_reset, _data, _reply, 0);
			_reply.readException();
			// A zero flag means the service returned null, so _result stays null. Otherwise a
			// serialized BinderRet follows in the reply.
			if ((0 != _reply.readInt())) {
				_result = BinderRet.CREATOR
						.createFromParcel(_reply);
			}
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public BinderRet sendApdu(byte[] apdu) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		BinderRet _result = null;
		try {
			_data.writeInterfaceToken("com.dralero.dev.iccard.IICCard");
			// writeByteArray writes the length first (-1 for null), so createByteArray on the Stub
			// side rebuilds the same array or null.
			_data.writeByteArray(apdu);
			mRemote
					.transact(IICCard.Stub.TRANSACTION_sendApdu, _data, _reply, 0);
			_reply.readException();
			if ((0 != _reply.readInt())) {
				_result = BinderRet.CREATOR
						.createFromParcel(_reply);
			}
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int setInfo(byte[] send) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dralero.dev.iccard.IICCard");
			_data.writeByteArray(send);
			mRemote.transact(IICCard.Stub.TRANSACTION_setInfo, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
	
	@Override
	public int halt() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dralero.dev.iccard.IICCard");
			mRemote.transact(IICCard.Stub.TRANSACTION_halt, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
