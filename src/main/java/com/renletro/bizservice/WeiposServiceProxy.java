/*
 * Client-side WeiposService that performs each call as a blocking Binder transaction and then
 * reads a reply, unlike the one-way Biz proxies. Every method writes the descriptor token and its
 * arguments, waits in transact, rethrows through readException any exception the service reported,
 * and then reads the result. getService hands back a raw IBinder rather than a typed interface.
 */
package com.renletro.bizservice;

import android.app.Notification;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class WeiposServiceProxy implements WeiposService {
	WeiposServiceProxy(IBinder remote) {
		mRemote = remote;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	public IBinder getService(String serviceName)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		// A second parcel receives the reply; both parcels are recycled in finally so they go back
		// to the pool even when transact or readException throws.
		Parcel _reply = Parcel.obtain();
		IBinder _result;
		try {
			_data.writeInterfaceToken("cn.weipass.service.IWeiposService");
			_data.writeString(serviceName);
			mRemote.transact(WeiposServiceStub.TRANSACTION_getService, _data,
					_reply, 0);
			// readException must come before reading the result, because the stub writes the
			// exception marker first.
			_reply.readException();
			_result = _reply.readStrongBinder();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	public java.lang.String getVersion() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		java.lang.String _result;
		try {
			_data.writeInterfaceToken("cn.weipass.service.IWeiposService");
			mRemote.transact(WeiposServiceStub.TRANSACTION_getVersion, _data,
					_reply, 0);
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	public void postNotification(int id, Notification notification)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.IWeiposService");
			_data.writeInt(id);
			// A leading 1 or 0 tells the stub whether a Notification follows, so null can be
			// passed and is read back as null.
			if ((notification != null)) {
				_data.writeInt(1);
				notification.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			mRemote.transact(WeiposServiceStub.TRANSACTION_postNotification,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	public void cancelNotification(String pkgName) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.weipass.service.IWeiposService");
			_data.writeString(pkgName);
			mRemote.transact(WeiposServiceStub.TRANSACTION_cancelNotification,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	public List listNotifications() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		List _result;
		try {
			_data.writeInterfaceToken("cn.weipass.service.IWeiposService");
			mRemote.transact(WeiposServiceStub.TRANSACTION_listNotifications,
					_data, _reply, 0);
			_reply.readException();
			// createStringArrayList yields null when the service wrote a null list.
			_result = _reply.createStringArrayList();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	private IBinder mRemote;
}
