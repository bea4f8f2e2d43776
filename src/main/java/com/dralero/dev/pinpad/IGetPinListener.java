/*
 * Callback through which the PIN service reports a PIN block, a failure with a code and reason, a
 * cancel, or an int length through onInputChanged. The Stub receives on the client side and the
 * Proxy sends from the service side; each call carries the interface token and its arguments in a
 * fixed order, and the code is the method's position after FIRST_CALL_TRANSACTION. Every call is
 * synchronous, so the sender waits until the listener method returns.
 */
package com.dralero.dev.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * PIN 输入过程的服务回调
 */
public interface IGetPinListener extends IInterface {

	public void onSuccess(byte[] pinBlock) throws RemoteException;

	public void onFailed(int errCode, String reason) throws RemoteException;

	public void onCancel() throws RemoteException;

	public void onInputChanged(int len) throws RemoteException;

	public static abstract class Stub extends Binder implements IGetPinListener {
		private static final String DESCRIPTOR = "com.dralero.dev.pinpad.IGetPinListener";

		/**
		 * The order +0 to +3 is the wire contract with the service and must match on both ends.
		 */
		static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onFailed = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onCancel = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_onInputChanged = (IBinder.FIRST_CALL_TRANSACTION + 3);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IGetPinListener asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IGetPinListener))) {
				return ((IGetPinListener) iin);
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onSuccess:
				data.enforceInterface(DESCRIPTOR);
				// createByteArray gives null when the sender wrote a null array.
				this.onSuccess(data.createByteArray());
				break;
			case TRANSACTION_onFailed:
				data.enforceInterface(DESCRIPTOR);
				// Arguments are evaluated left to right, so the int is read before the string, as
				// the Proxy writes them.
				this.onFailed(data.readInt(), data.readString());
				break;
			case TRANSACTION_onCancel:
				data.enforceInterface(DESCRIPTOR);
				this.onCancel();
				break;
			case TRANSACTION_onInputChanged:
				data.enforceInterface(DESCRIPTOR);
				// The length is passed through without a range check.
				this.onInputChanged(data.readInt());
				break;
			default:
				return super.onTransact(code, data, reply, flags);
			}
			// Shared by all four callbacks; the Proxy's readException consumes this header.
			reply.writeNoException();
			return true;
		}

		private static class Proxy implements IGetPinListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void onSuccess(byte[] pinBlock) throws RemoteException {
				Parcel _data = begin();
				// A null PIN block is written as a null array and reaches the listener as null.
				_data.writeByteArray(pinBlock);
				call(TRANSACTION_onSuccess, _data);
			}

			public void onFailed(int errCode, String reason) throws RemoteException {
				Parcel _data = begin();
				_data.writeInt(errCode);
				_data.writeString(reason);
				call(TRANSACTION_onFailed, _data);
			}

			public void onCancel() throws RemoteException {
				call(TRANSACTION_onCancel, begin());
			}

			public void onInputChanged(int len) throws RemoteException {
				Parcel _data = begin();
				// One int per call.
				_data.writeInt(len);
				call(TRANSACTION_onInputChanged, _data);
			}

			private Parcel begin() {
				Parcel _data = Parcel.obtain();
				_data.writeInterfaceToken(DESCRIPTOR);
				return _data;
			}

			/**
			 * Flag 0 blocks the caller, so each onInputChanged call waits for the listener; both
			 * parcels are recycled in finally even when transact throws.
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
