/*
 * Server side of the photo service: asInterface picks a local Photograph or a PhotographProxy, and
 * onTransact unpacks codes 1 to 3 and forwards them to the abstract setters and registerCallback
 * of a subclass.
 */
package com.renletro.photo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PhotographStub extends Binder implements Photograph {

	public static Photograph asInterface(IBinder binder) {
		if (binder == null)
			return null;
		IInterface iface = binder
				.queryLocalInterface("cn.weipass.service.photo.IPhotograph");
		if (iface != null && iface instanceof Photograph) {
			return (Photograph) iface;
		}
		return new PhotographProxy(binder);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		default:
			return super.onTransact(code, data, reply, flags);
		case INTERFACE_TRANSACTION:
			reply.writeString("cn.weipass.service.photo.IPhotograph");
			return true;
		case 1:
			data.enforceInterface("cn.weipass.service.photo.IPhotograph");
			// Any nonzero int enables the flash.
			boolean _enable_flash = 0 != data.readInt();
			setFlashEnabled(_enable_flash);
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface("cn.weipass.service.photo.IPhotograph");
			// The binder written by the proxy is read back and turned into a PhotographCallback by
			// PhotographCallbackStub.asInterface before registration.
			IBinder _obj = data.readStrongBinder();
			registerCallback(PhotographCallbackStub.asInterface(_obj));
			reply.writeNoException();
			return true;
		case 3:
			data.enforceInterface("cn.weipass.service.photo.IPhotograph");
			// Uses the same 1 or 0 encoding as the flash switch.
			boolean enable = 0 != data.readInt();
			setShutterSound(enable);
			reply.writeNoException();
			return true;
		}

	}

}
