/*
 * Turns an incoming transaction into a call on the concrete service. Code 1 checks the token,
 * reads the package name and runs openSlot. The interface query answers with the descriptor, and
 * unknown codes go to Binder.
 */
package com.renletro.sam;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the PSAM service; code 1 is openSlot.
 */
public abstract class SamServiceStub extends Binder implements SamService {

	public static SamService asInterface(IBinder obj) {
		if (obj == null)
			return null;
		// A binder offering a local SamService under the descriptor is returned as is; any other
		// binder is wrapped in a SamServiceProxy.
		IInterface iface = obj.queryLocalInterface("cn.weipass.service.sam.ISamService");
		if (iface != null && iface instanceof SamService) {
			return (SamService) iface;
		}
		return new SamServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		default:
			return super.onTransact(code, data, reply, flags);
		case INTERFACE_TRANSACTION:
			reply.writeString("cn.weipass.service.sam.ISamService");
			return true;
		case 1:
			// enforceInterface throws SecurityException when the caller's token differs, so
			// openSlot never runs for a mismatched caller.
			data.enforceInterface("cn.weipass.service.sam.ISamService");
			openSlot(data.readString());
			reply.writeNoException();
			return true;
		}
	}
}
