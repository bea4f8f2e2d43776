/*
 * Client side of the IPerson binder interface. getPages writes the interface token, sends
 * transaction 1, rethrows any exception the remote side recorded, and reads back the returned map.
 */
package com.renletro.person;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

class PersonProxy implements IPerson {
	
	private IBinder remote;

	PersonProxy(IBinder binder) {
		remote = binder;
	}

	public IBinder asBinder() {
		return remote;
	}

	public Map getPages() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.esaleb.sunrise.startserviceapp_1.IPerson");
			remote.transact(1, _data, _reply,0);
			_reply.readException();
			return _reply.readHashMap(getClass().getClassLoader());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
