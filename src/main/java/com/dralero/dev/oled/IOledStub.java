/*
 * Service side of IOled: a concrete subclass implements show and clear, and onTransact unpacks
 * incoming parcels into those calls. asInterface gives clients either the local object or an
 * IOledProxy around the binder.
 */
package com.dralero.dev.oled;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IOledStub extends Binder implements IOled {

	private static final String DESCRIPTOR = "com.dralero.dev.oled.IOled";
	/**
	 * Shared with IOledProxy: show is FIRST_CALL_TRANSACTION and clear the next code, and both
	 * sides must agree on them.
	 */
	static final int TRANSACTION_show = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_clear = IBinder.FIRST_CALL_TRANSACTION + 1;

	public IOledStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static IOled asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		// The object attached in the constructor is found here when the binder lives in this
		// process, so calls skip parceling; otherwise a proxy is built.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin != null && iin instanceof IOled) {
			return (IOled) iin;
		}
		return new IOledProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case IBinder.INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_show: {
			// enforceInterface checks the token the proxy wrote, then the two arrays are read in
			// the order they were written.
			data.enforceInterface(DESCRIPTOR);
			byte[] line1 = data.createByteArray();
			byte[] line2 = data.createByteArray();
			int result = show(line1, line2);
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_clear: {
			data.enforceInterface(DESCRIPTOR);
			int result = clear();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		}
		// Codes other than the three handled above go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
