/*
 * Receives sonar data on the callback side. The constructor attaches the object under DESCRIPTOR,
 * so asInterface on a same-process binder returns it without a proxy. Code 1 unpacks the byte
 * array for onData.
 */
package com.renletro.sonar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of the sonar data; one-way, so no reply is written.
 */
public abstract class SonarCallbackStub extends Binder implements ISonarCallback {

	static final String DESCRIPTOR = "cn.weipass.service.sonar.ISonarCallback";

	public SonarCallbackStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static ISonarCallback asInterface(IBinder obj) {
		if (obj == null)
			return null;
		IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
		if (iface != null && iface instanceof ISonarCallback) {
			return (ISonarCallback) iface;
		}
		return new SonarCallbackProxy(obj);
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
			// createByteArray builds a new array from the length-prefixed bytes that
			// writeByteArray wrote, or null for length -1.
			onData(data.createByteArray());
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
