/*
 * Binder contract of the ID card reader service: open, close, and a search that takes a timeout
 * and a listener. The Stub decodes each transaction on the service side and the Proxy encodes
 * calls on the client side; each call is synchronous and returns nothing. The listener travels as
 * a strong binder, which gives the service a handle for calling back into the client through
 * IOnIDCardReadListener.
 */
package com.dralero.dev.idcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the ID card reader service.
 */
public interface IIDCard extends IInterface {

	void searchIDCard(int timeout, IOnIDCardReadListener listener) throws RemoteException;

	void open() throws RemoteException;

	void close() throws RemoteException;

	public static abstract class Stub extends Binder implements IIDCard {
		private static final String DESCRIPTOR = "com.dralero.dev.idcard.IIDCard";

		/**
		 * Codes follow the method order after FIRST_CALL_TRANSACTION and must match on both ends.
		 */
		static final int TRANSACTION_searchIDCard = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_open = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_close = (IBinder.FIRST_CALL_TRANSACTION + 2);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IIDCard asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IIDCard))) {
				return ((IIDCard) iin);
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
			case TRANSACTION_searchIDCard: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				// The listener arrives as a raw IBinder; asInterface gives the local object when
				// it is in this process, a Proxy otherwise, and null when the client sent no
				// listener.
				IOnIDCardReadListener _arg1 = IOnIDCardReadListener.Stub.asInterface(data.readStrongBinder());
				this.searchIDCard(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_open: {
				data.enforceInterface(DESCRIPTOR);
				this.open();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_close: {
				data.enforceInterface(DESCRIPTOR);
				this.close();
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled above go to Binder.onTransact, which answers framework codes and
			// returns false for the rest.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IIDCard {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void searchIDCard(int timeout, IOnIDCardReadListener listener) throws RemoteException {
				Parcel _data = begin();
				_data.writeInt(timeout);
				// Only the listener's binder is sent, never the object; a null listener goes out
				// as a null binder.
				_data.writeStrongBinder(((listener != null)) ? (listener.asBinder()) : (null));
				call(TRANSACTION_searchIDCard, _data);
			}

			public void open() throws RemoteException {
				call(TRANSACTION_open, begin());
			}

			public void close() throws RemoteException {
				call(TRANSACTION_close, begin());
			}

			private Parcel begin() {
				Parcel _data = Parcel.obtain();
				_data.writeInterfaceToken(DESCRIPTOR);
				return _data;
			}

			/**
			 * Synchronous transact; a remote exception is rethrown by readException, and both
			 * parcels are recycled in finally.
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
