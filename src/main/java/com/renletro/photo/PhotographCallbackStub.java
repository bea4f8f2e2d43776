/*
 * Receives onResult calls. asInterface returns the local object when the binder lives in this
 * process, and wraps a remote one in PhotographCallbackProxy. onTransact unpacks code 1 and hands
 * it to the subclass's onResult.
 */
package com.renletro.photo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of the photo service's callback.
 */
public abstract class PhotographCallbackStub extends Binder implements PhotographCallback {

	static final String DESCRIPTOR = "cn.weipass.service.photo.IPhotographCallback";

	public PhotographCallbackStub() {
		// Registers this object under DESCRIPTOR so that queryLocalInterface in the same process
		// finds it.
		attachInterface(this, DESCRIPTOR);
	}

	public static PhotographCallback asInterface(IBinder binder) {
		if (binder == null)
			return null;
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		if (iface != null && iface instanceof PhotographCallback) {
			return (PhotographCallback) iface;
		}
		return new PhotographCallbackProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers the framework's query for the interface descriptor.
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case 1:
			// The reading order must match PhotographCallbackProxy: token, then the int result,
			// then the string message.
			data.enforceInterface(DESCRIPTOR);
			int result = data.readInt();
			onResult(result, data.readString());
			reply.writeNoException();
			return true;
		}
		// Any other code goes to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
