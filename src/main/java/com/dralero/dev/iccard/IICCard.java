/*
 * Declares the IC card operations and, in Stub, the service-side Binder dispatch for them. A
 * client gets an IICCard through Stub.asInterface, which returns either the local Stub or an
 * IICCardProxy. The proxy marshals each call into a Parcel tagged with the interface descriptor.
 * Stub.onTransact checks that tag, unmarshals the arguments, calls the matching abstract method
 * and writes the reply. The transaction codes and the write order of each reply are shared with
 * IICCardProxy and must stay in step with it.
 */
package com.dralero.dev.iccard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

public interface IICCard extends IInterface {
	
	int state() throws RemoteException;

	public BinderRet reset() throws RemoteException;

	public BinderRet sendApdu(byte[] apdu) throws RemoteException;

	int setInfo(byte[] info) throws RemoteException;

	int halt() throws RemoteException;

	/**
	 * IC卡不同进程间通信中转类
	 *
	 */
	public static abstract class Stub extends Binder implements IICCard {
		/**
		 * Must equal the token that IICCardProxy writes, because enforceInterface rejects
		 * transactions that carry any other descriptor.
		 */
		private static final String DESCRIPTOR = "com.dralero.dev.iccard.IICCard";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IICCard interface, generating a proxy if
		 * needed.
		 */
		public static IICCard asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IICCard))) {
				return ((IICCard) iin);
			}
			return new IICCardProxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_state: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.state();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_reset: {
				data.enforceInterface(DESCRIPTOR);
				BinderRet _result = this.reset();
				reply.writeNoException();
				// A 1 or 0 flag comes before the object so the proxy can tell a null result from a
				// serialized BinderRet.
				if ((_result != null)) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_sendApdu: {
				data.enforceInterface(DESCRIPTOR);
				byte[] _arg0;
				_arg0 = data.createByteArray();
				BinderRet _result = this.sendApdu(_arg0);
				reply.writeNoException();
				if ((_result != null)) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_setInfo: {
				data.enforceInterface(DESCRIPTOR);
				byte[] _arg0;
				_arg0 = data.createByteArray();
				int _result = this.setInfo(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_halt: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.halt();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			}
			// Codes not handled above go to the default Binder handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Codes are numbered in declaration order from FIRST_CALL_TRANSACTION. The proxy sends
		 * these same constants, so renumbering one side alone would route calls to the wrong
		 * method.
		 */
		static final int TRANSACTION_state = (IBinder.FIRST_CALL_TRANSACTION + 0);

		static final int TRANSACTION_reset = (IBinder.FIRST_CALL_TRANSACTION + 1);

		static final int TRANSACTION_sendApdu = (IBinder.FIRST_CALL_TRANSACTION + 2);

		static final int TRANSACTION_setInfo = (IBinder.FIRST_CALL_TRANSACTION + 3);
		
		static final int TRANSACTION_halt = (IBinder.FIRST_CALL_TRANSACTION + 4);
	}
}
