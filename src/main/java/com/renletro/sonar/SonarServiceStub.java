/*
 * Dispatches incoming sonar-service transactions. Code 1 checks the token, turns the received
 * binder into a callback and registers it, then writes an empty success reply. Unknown codes go to
 * Binder.
 */
package com.renletro.sonar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the sonar service; code 1 is registerCallback.
 */
public abstract class SonarServiceStub extends Binder implements SonarService {

	public static SonarService asInterface(IBinder obj) {
		if (obj == null)
			return null;
		IInterface iface = obj.queryLocalInterface("cn.weipass.service.sonar.ISonarService");
		if (iface != null && iface instanceof SonarService) {
			return (SonarService) iface;
		}
		return new SonarServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		default:
			return super.onTransact(code, data, reply, flags);
		case INTERFACE_TRANSACTION:
			reply.writeString("cn.weipass.service.sonar.ISonarService");
			return true;
		case 1:
			data.enforceInterface("cn.weipass.service.sonar.ISonarService");
			// A null binder gives a null callback; a binder from another process becomes a
			// SonarCallbackProxy, so data travels one-way.
			registerCallback(SonarCallbackStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		}
	}
}
