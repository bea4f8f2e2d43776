/*
 * Receives scan results on the callback side. The constructor attaches the object under
 * DESCRIPTOR, so asInterface on a same-process binder returns it directly instead of a proxy. Code
 * 1 unpacks the values for onScanResult.
 */
package com.renletro.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of the scan result; one-way, so no reply is written.
 */
public abstract class ScannerCallbackStub extends Binder implements IScannerCallback {

	static final String DESCRIPTOR = "cn.weipass.service.scan.IScannerCallback";

	public ScannerCallbackStub() {
		// Without this, queryLocalInterface would find nothing and even local callers would go
		// through a proxy.
		attachInterface(this, DESCRIPTOR);
	}

	public static IScannerCallback asInterface(IBinder obj) {
		if (obj == null)
			return null;
		IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
		if (iface != null && iface instanceof IScannerCallback) {
			return (IScannerCallback) iface;
		}
		return new ScannerCallbackProxy(obj);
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
			data.enforceInterface(DESCRIPTOR);
			// The int is read first and then the string, matching the order ScannerCallbackProxy
			// writes them; changing either side alone would misread the parcel.
			int result = data.readInt();
			onScanResult(result, data.readString());
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
