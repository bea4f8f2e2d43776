/*
 * Defines the four-outcome callback of a PIN read and the Binder plumbing that carries it between
 * processes. The service side holds a Proxy that turns each call into a transaction with the
 * interface token and the arguments. The Stub on the receiving side checks that token, reads the
 * arguments back in the same order, calls the matching method and writes an empty no-exception
 * reply. A transaction code is its method's position after FIRST_CALL_TRANSACTION, so both ends
 * must list the four methods in the same order.
 */
package com.dralero.dev.externalpinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service's callback for a PIN read, of the shape of ExternalPinPadManager.OnPinPadListener:
 * an error, a cancel, success with the PIN block, or a timeout.
 */
public interface IPinPadInputPinCallback extends IInterface {

	public void onReadingPinError(byte errCode, String msg) throws RemoteException;

	public void onReadPinCancel() throws RemoteException;

	public void onReadPinSuccess(byte[] pinBlock) throws RemoteException;

	public void onReadPinTimeout() throws RemoteException;

	public static abstract class Stub extends Binder implements IPinPadInputPinCallback {
		private static final String DESCRIPTOR = "com.dralero.dev.externalpinpad.IPinPadInputPinCallback";

		/**
		 * Codes run from FIRST_CALL_TRANSACTION + 0 to + 3; renumbering or reordering them changes
		 * the wire contract with the other process.
		 */
		static final int TRANSACTION_onReadingPinError = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onReadPinCancel = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onReadPinSuccess = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_onReadPinTimeout = (IBinder.FIRST_CALL_TRANSACTION + 3);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IPinPadInputPinCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// queryLocalInterface is non-null only when the Binder was created in this process
			// with this descriptor, so a same-process caller gets the object itself and skips
			// parceling entirely.
			if (((iin != null) && (iin instanceof IPinPadInputPinCallback))) {
				return ((IPinPadInputPinCallback) iin);
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// The framework's descriptor query is answered before any enforceInterface check and
			// without a no-exception header.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onReadingPinError:
				// enforceInterface reads the token written by writeInterfaceToken and throws
				// SecurityException on a mismatch, so a parcel meant for another interface is
				// rejected before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the byte is read before the string,
				// matching the order the Proxy writes them.
				this.onReadingPinError(data.readByte(), data.readString());
				break;
			case TRANSACTION_onReadPinCancel:
				data.enforceInterface(DESCRIPTOR);
				this.onReadPinCancel();
				break;
			case TRANSACTION_onReadPinSuccess:
				data.enforceInterface(DESCRIPTOR);
				this.onReadPinSuccess(data.createByteArray());
				break;
			case TRANSACTION_onReadPinTimeout:
				data.enforceInterface(DESCRIPTOR);
				this.onReadPinTimeout();
				break;
			default:
				return super.onTransact(code, data, reply, flags);
			}
			// All four callbacks break to here; the Proxy's readException in call() consumes this
			// header.
			reply.writeNoException();
			return true;
		}

		private static class Proxy implements IPinPadInputPinCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void onReadingPinError(byte errCode, String msg) throws RemoteException {
				Parcel _data = begin();
				_data.writeByte(errCode);
				_data.writeString(msg);
				call(TRANSACTION_onReadingPinError, _data);
			}

			public void onReadPinCancel() throws RemoteException {
				call(TRANSACTION_onReadPinCancel, begin());
			}

			public void onReadPinSuccess(byte[] pinBlock) throws RemoteException {
				Parcel _data = begin();
				_data.writeByteArray(pinBlock);
				call(TRANSACTION_onReadPinSuccess, _data);
			}

			public void onReadPinTimeout() throws RemoteException {
				call(TRANSACTION_onReadPinTimeout, begin());
			}

			/**
			 * Every outgoing parcel starts with the descriptor token that the Stub's
			 * enforceInterface checks.
			 */
			private Parcel begin() {
				Parcel _data = Parcel.obtain();
				_data.writeInterfaceToken(DESCRIPTOR);
				return _data;
			}

			/**
			 * Flag 0 makes transact synchronous, so the caller blocks until the Stub returns, and
			 * readException rethrows an exception written by the other side. Both parcels are
			 * recycled in finally even when transact throws, so callers must not touch _data
			 * afterwards.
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
