/*
 * Decodes incoming beep transactions and dispatches them to the subclass's beep(); asInterface
 * chooses between an object in this process and a BeepServiceProxy wrapping the binder.
 */
package com.renletro.beep;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the beep service; code 1 is beep.
 */
public abstract class BeepServiceStub extends Binder implements IBeepService {

	public static IBeepService asInterface(IBinder obj) {
		if (obj == null)
			return null;
		// A non-null result means the binder lives in this process, so calls go straight to it
		// without parceling.
		IInterface iface = obj.queryLocalInterface("cn.weipass.service.beep.IBeepService");
		if (iface != null && iface instanceof IBeepService) {
			return (IBeepService) iface;
		}
		return new BeepServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		default:
			return super.onTransact(code, data, reply, flags);
		case INTERFACE_TRANSACTION:
			reply.writeString("cn.weipass.service.beep.IBeepService");
			return true;
		case 1:
			// Rejects a parcel whose interface token differs from the one the proxy writes.
			data.enforceInterface("cn.weipass.service.beep.IBeepService");
			beep();
			reply.writeNoException();
			return true;
		}
	}
}
