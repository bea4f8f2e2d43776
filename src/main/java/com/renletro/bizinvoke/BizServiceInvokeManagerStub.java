/*
 * Unpacks business invoke manager transactions, runs them on the subclass and writes a
 * no-exception reply after each. asInterface gives the same-process object when
 * queryLocalInterface finds one, and a BizServiceInvokeManagerProxy otherwise.
 */
package com.renletro.bizinvoke;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the business invoke manager; codes 1 and 2 map to registerEventCallback and
 * sendEvent, whose arguments are read in the order the proxy writes them.
 */
public abstract class BizServiceInvokeManagerStub extends Binder implements
		IBizServiceInvokeManager {

	static final String DESCRIPTOR = "cn.weipass.service.bizinvoke.IBizServiceInvokeManager";

	public static IBizServiceInvokeManager asInterface(IBinder obj) {
		if (obj == null)
			return null;
		IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
		if (iface != null && iface instanceof IBizServiceInvokeManager) {
			return (IBizServiceInvokeManager) iface;
		}
		return new BizServiceInvokeManagerProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		default:
			return super.onTransact(code, data, reply, flags);
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case 1:
			data.enforceInterface(DESCRIPTOR);
			String pkg = data.readString();
			// The binder is wrapped by BizInvokeCallbackStub.asInterface, so a null binder gives a
			// null callback and a binder from another process gives a BizInvokeCallbackProxy.
			registerEventCallback(pkg, BizInvokeCallbackStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface(DESCRIPTOR);
			// Sender, target and event name are read in the proxy's write order; swapping two
			// reads would pass the target's package as the sender.
			String sender = data.readString();
			String target = data.readString();
			String eventName = data.readString();
			sendEvent(sender, target, eventName, data.createByteArray());
			// Written only after sendEvent returns, so the caller's blocking transact waits until
			// the event has been handled.
			reply.writeNoException();
			return true;
		}
	}
}
