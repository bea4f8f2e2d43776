/*
 * Dispatches incoming scanner-service transactions. Code 1 reads the callback binder, wraps it
 * with ScannerCallbackStub.asInterface and hands it to registerCallback. Unknown codes fall
 * through to Binder.
 */
package com.renletro.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the scanner service; code 1 is registerCallback.
 */
public abstract class ScannerServiceStub extends Binder implements ScannerService {

	public static ScannerService asInterface(IBinder obj) {
		if (obj == null)
			return null;
		IInterface iface = obj.queryLocalInterface("cn.weipass.service.scan.IScannerService");
		if (iface != null && iface instanceof ScannerService) {
			return (ScannerService) iface;
		}
		return new ScannerServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		default:
			return super.onTransact(code, data, reply, flags);
		case INTERFACE_TRANSACTION:
			reply.writeString("cn.weipass.service.scan.IScannerService");
			return true;
		case 1:
			data.enforceInterface("cn.weipass.service.scan.IScannerService");
			// A null binder yields a null callback, because asInterface returns null for null. A
			// binder from another process becomes a ScannerCallbackProxy, so later results travel
			// one-way.
			registerCallback(ScannerCallbackStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		}
	}
}
