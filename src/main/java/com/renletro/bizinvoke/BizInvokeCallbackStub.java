/*
 * Receives one-way business callback transactions and unpacks them into onEvent and onConnected on
 * the subclass. asInterface returns the instance directly when the binder is in this process and
 * wraps it in a BizInvokeCallbackProxy otherwise.
 */
package com.renletro.bizinvoke;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of business events; one-way, so no reply is written.
 */
public abstract class BizInvokeCallbackStub extends Binder implements IBizInvokeCallback {

	static final String DESCRIPTOR = "cn.weipass.service.bizinvoke.IBizInvokeCallback";

	public BizInvokeCallbackStub() {
		// Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
		// instance within the same process.
		attachInterface(this, DESCRIPTOR);
	}

	public static IBizInvokeCallback asInterface(IBinder obj) {
		if (obj == null)
			return null;
		IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
		if (iface != null && iface instanceof IBizInvokeCallback) {
			return (IBizInvokeCallback) iface;
		}
		return new BizInvokeCallbackProxy(obj);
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
		// Reads event name, sender package and data in the order the proxy writes them; changing
		// one side alone would shift every field.
		case 1:
			data.enforceInterface(DESCRIPTOR);
			String eventName = data.readString();
			String pkg = data.readString();
			onEvent(eventName, pkg, data.createByteArray());
			return true;
		case 2:
			data.enforceInterface(DESCRIPTOR);
			boolean connected = 0 != data.readInt();
			onConnected(connected, data.readString());
			return true;
		}
		// Codes other than 1, 2 and the interface query fall back to Binder's own handling.
		return super.onTransact(code, data, reply, flags);
	}
}
