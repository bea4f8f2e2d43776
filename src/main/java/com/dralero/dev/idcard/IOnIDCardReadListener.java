/*
 * Callback through which the ID card service reports a found card, a timeout or an int error code.
 * The Stub receives on the client side and the Proxy sends on the service side, with the same
 * token check and fixed code order as the other Binder interfaces here. The card travels as an int
 * presence flag followed, only when the flag is 1, by the IDCardInfo fields, so a null card
 * reaches the listener as null.
 */
package com.dralero.dev.idcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 身份证读卡服务的回调
 */
public interface IOnIDCardReadListener extends IInterface {

	void onFindIDCard(IDCardInfo idcard) throws RemoteException;

	void onTimeout() throws RemoteException;

	void onError(int errorCode) throws RemoteException;

	public static abstract class Stub extends Binder implements IOnIDCardReadListener {
		private static final String DESCRIPTOR = "com.dralero.dev.idcard.IOnIDCardReadListener";

		static final int TRANSACTION_onFindIDCard = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onTimeout = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 2);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IOnIDCardReadListener asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IOnIDCardReadListener))) {
				return ((IOnIDCardReadListener) iin);
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onFindIDCard: {
				data.enforceInterface(DESCRIPTOR);
				IDCardInfo _arg0 = null;
				// A 0 flag means the sender passed null; otherwise CREATOR reads text then photo,
				// the order IDCardInfo.writeToParcel wrote them.
				if (0 != data.readInt()) {
					_arg0 = IDCardInfo.CREATOR.createFromParcel(data);
				}
				this.onFindIDCard(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onTimeout: {
				data.enforceInterface(DESCRIPTOR);
				this.onTimeout();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onError: {
				data.enforceInterface(DESCRIPTOR);
				// The error code is passed through without any check.
				this.onError(data.readInt());
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IOnIDCardReadListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void onFindIDCard(IDCardInfo idcard) throws RemoteException {
				Parcel _data = begin();
				// The flag must precede the fields because the Stub reads it first to decide
				// whether to build an IDCardInfo.
				if (idcard != null) {
					_data.writeInt(1);
					idcard.writeToParcel(_data, 0);
				} else {
					_data.writeInt(0);
				}
				call(TRANSACTION_onFindIDCard, _data);
			}

			public void onTimeout() throws RemoteException {
				call(TRANSACTION_onTimeout, begin());
			}

			public void onError(int errorCode) throws RemoteException {
				Parcel _data = begin();
				_data.writeInt(errorCode);
				call(TRANSACTION_onError, _data);
			}

			private Parcel begin() {
				Parcel _data = Parcel.obtain();
				_data.writeInterfaceToken(DESCRIPTOR);
				return _data;
			}

			/**
			 * Flag 0 makes the call block until the listener returns; both parcels are recycled in
			 * finally even on failure.
			 */
			private void call(int code, Parcel _data) throws RemoteException {
				Parcel _reply = Parcel.obtain();
				try {
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
