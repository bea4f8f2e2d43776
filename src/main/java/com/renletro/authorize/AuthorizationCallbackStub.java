/*
 * Receives the authorisation result on the callback's own side. onTransact checks the token and
 * passes the int to onResult, which subclasses implement. asInterface wraps a remote binder in
 * AuthorizationCallbackProxy instead of returning the local object.
 */
package com.renletro.authorize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of the authorisation result; one-way, so no reply is written.
 */
public abstract class AuthorizationCallbackStub extends Binder implements IAuthorizationCallback {

	/**
	 * Shared with AuthorizationCallbackProxy, which writes this string as its interface token.
	 */
	static final String DESCRIPTOR = "cn.weipass.service.authorize.IAuthorizationCallback";

	public AuthorizationCallbackStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static IAuthorizationCallback asInterface(IBinder obj) {
		if (obj == null)
			return null;
		IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
		if (iface != null && iface instanceof IAuthorizationCallback) {
			return (IAuthorizationCallback) iface;
		}
		return new AuthorizationCallbackProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case 1:
			// Throws if the caller's token differs, before any argument is read.
			data.enforceInterface(DESCRIPTOR);
			onResult(data.readInt());
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
