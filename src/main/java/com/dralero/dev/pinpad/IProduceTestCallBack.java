/*
 * Lets the PIN pad service report on a produceTest run back to the client. The client passes a
 * Stub to IPinPad.produceTest, the service receives it as a Proxy, and each Proxy method sends a
 * two-way transaction. The Stub maps that transaction's code back to onSuccess, onFailed or
 * excute. onFailed sends the int before the string, and the Stub reads them in that order.
 */
package com.dralero.dev.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 生产测试的服务回调
 */
public interface IProduceTestCallBack extends IInterface {

	public void onSuccess() throws RemoteException;

	public void onFailed(int errCode, String reson) throws RemoteException;

	public void excute(String result) throws RemoteException;

	public static abstract class Stub extends Binder implements IProduceTestCallBack {
		private static final String DESCRIPTOR = "com.dralero.dev.pinpad.IProduceTestCallBack";

		static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onFailed = (IBinder.FIRST_CALL_TRANSACTION + 1);
		/**
		 * Codes follow the declaration order; Stub and Proxy must use the same numbers.
		 */
		static final int TRANSACTION_excute = (IBinder.FIRST_CALL_TRANSACTION + 2);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IProduceTestCallBack asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IProduceTestCallBack))) {
				return ((IProduceTestCallBack) iin);
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Each known code checks the interface token before reading arguments, and unknown
			// codes go to the Binder base class.
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onSuccess:
				data.enforceInterface(DESCRIPTOR);
				this.onSuccess();
				break;
			case TRANSACTION_onFailed:
				data.enforceInterface(DESCRIPTOR);
				this.onFailed(data.readInt(), data.readString());
				break;
			case TRANSACTION_excute:
				data.enforceInterface(DESCRIPTOR);
				this.excute(data.readString());
				break;
			default:
				return super.onTransact(code, data, reply, flags);
			}
			reply.writeNoException();
			return true;
		}

		private static class Proxy implements IProduceTestCallBack {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void onSuccess() throws RemoteException {
				call(TRANSACTION_onSuccess, begin());
			}

			public void onFailed(int errCode, String reson) throws RemoteException {
				Parcel _data = begin();
				_data.writeInt(errCode);
				_data.writeString(reson);
				call(TRANSACTION_onFailed, _data);
			}

			public void excute(String result) throws RemoteException {
				Parcel _data = begin();
				_data.writeString(result);
				call(TRANSACTION_excute, _data);
			}

			private Parcel begin() {
				Parcel _data = Parcel.obtain();
				_data.writeInterfaceToken(DESCRIPTOR);
				return _data;
			}

			/**
			 * Both parcels are recycled in the finally block whether transact or readException
			 * throws, so the reply never leaves this method.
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
