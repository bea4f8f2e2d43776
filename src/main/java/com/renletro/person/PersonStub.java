/*
 * Server side of IPerson. Subclasses implement getPages. onTransact answers transaction 1 by
 * checking the interface token, calling getPages, and writing a no-exception marker and then the
 * map, the order PersonProxy reads.
 */
package com.renletro.person;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

abstract public class PersonStub extends Binder implements IPerson {

	/**
	 * 工厂方法，返回本地接口或者创建远程代理
	 */
	public static IPerson asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// A binder in this same process returns its own object, so calls skip parceling. Otherwise
		// a PersonProxy wraps the binder.
		IInterface iface = binder
				.queryLocalInterface("com.esaleb.sunrise.startserviceapp_1.IPerson");
		if ((iface != null) && (iface instanceof IPerson)) {
			return ((IPerson) (iface));
		} else {
			return new PersonProxy(binder);
		}
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {

		case INTERFACE_TRANSACTION:
			reply.writeString("com.esaleb.sunrise.startserviceapp_1.IPerson");
			return true;
		case 1: // getPages
			data.enforceInterface("com.esaleb.sunrise.startserviceapp_1.IPerson");
			Map _result = this.getPages();
			reply.writeNoException();
			reply.writeMap(_result);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
