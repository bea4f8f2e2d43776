/*
 * Receiving side of the callback channel: a subclass implements receiveBytes and receiveString,
 * and onTransact decodes each incoming parcel by its transaction code and dispatches to them.
 * asInterface lets a caller hold any IBinder as a BizCallback, either as the object itself or
 * behind a BizCallbackProxy.
 */
package com.renletro.bizservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BizCallbackStub extends Binder implements BizCallback {
	/**
	 * Cast an IBinder object into a BizCallback interface, generating a proxy
	 * if needed.
	 */
	public static BizCallback asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj
				.queryLocalInterface("cn.weipass.service.IBizCallback");
		// When the binder reports a local interface for this descriptor, calls go straight to that
		// object with no parceling.
		if (((iin != null) && (iin instanceof BizCallback))) {
			return ((BizCallback) iin);
		}
		return new BizCallbackProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString("cn.weipass.service.IBizCallback");
			return true;
		}
		case TRANSACTION_receiveBytes: {
			// enforceInterface rejects a parcel whose token differs from this descriptor, which
			// keeps this receiveBytes apart from BizPushCallback's, since that one uses the same
			// code value.
			data.enforceInterface("cn.weipass.service.IBizCallback");
			byte[] _arg0;
			_arg0 = data.createByteArray();
			this.receiveBytes(_arg0);
			return true;
		}
		case TRANSACTION_receiveString: {
			data.enforceInterface("cn.weipass.service.IBizCallback");
			java.lang.String _arg0;
			_arg0 = data.readString();
			this.receiveString(_arg0);
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * FIRST_CALL_TRANSACTION is 1, so these codes are 1 and 2, and BizCallbackProxy must send the
	 * same values.
	 */
	static final int TRANSACTION_receiveBytes = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_receiveString = (IBinder.FIRST_CALL_TRANSACTION + 1);
}
