/*
 * Decodes the authorisation service's transactions on the service side and calls the subclass's
 * registerCallback or requestAuthorization. asInterface returns the local object in the same
 * process and AuthorizeServiceProxy otherwise.
 */
package com.renletro.authorize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the authorisation service; codes 1 and 2 map to registerCallback and
 * requestAuthorization.
 */
public abstract class AuthorizeServiceStub extends Binder implements IAuthorizeService {

	public static IAuthorizeService asInterface(IBinder obj) {
		if (obj == null)
			return null;
		IInterface iface = obj
				.queryLocalInterface("cn.weipass.service.authorize.IAuthorizeService");
		if (iface != null && iface instanceof IAuthorizeService) {
			return (IAuthorizeService) iface;
		}
		return new AuthorizeServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		default:
			// Unknown codes go to Binder's default handling; placing the default label first does
			// not change which case matches.
			return super.onTransact(code, data, reply, flags);
		case INTERFACE_TRANSACTION:
			reply.writeString("cn.weipass.service.authorize.IAuthorizeService");
			return true;
		case 1:
			data.enforceInterface("cn.weipass.service.authorize.IAuthorizeService");
			// The callback arrives as a binder and is wrapped so that calls to it cross Binder, or
			// stay local when it lives in the same process.
			registerCallback(AuthorizationCallbackStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface("cn.weipass.service.authorize.IAuthorizeService");
			requestAuthorization(data.readString());
			reply.writeNoException();
			return true;
		}
	}
}
