/*
 * Service-side dispatcher for WeiposService: onTransact checks the descriptor token, reads the
 * arguments in the order WeiposServiceProxy wrote them, and calls the abstract method a subclass
 * supplies. It then writes a no-exception marker followed by any result into the reply.
 * asInterface gives callers either a local object or a WeiposServiceProxy for an IBinder.
 */
package com.renletro.bizservice;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class WeiposServiceStub extends Binder implements WeiposService {
	/**
	 * Cast an IBinder object into a WeiposService interface, generating a
	 * proxy if needed.
	 */
	public static WeiposService asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj
				.queryLocalInterface("cn.weipass.service.IWeiposService");
		if (((iin != null) && (iin instanceof WeiposService))) {
			return ((WeiposService) iin);
		}
		return new WeiposServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString("cn.weipass.service.IWeiposService");
			return true;
		}
		case TRANSACTION_getService: {
			data.enforceInterface("cn.weipass.service.IWeiposService");
			java.lang.String _arg0;
			_arg0 = data.readString();
			IBinder _result = this.getService(_arg0);
			// The marker must precede the result because the proxy calls readException before
			// reading the binder; if getService throws, both writes are skipped.
			reply.writeNoException();
			reply.writeStrongBinder(_result);
			return true;
		}
		case TRANSACTION_getVersion: {
			data.enforceInterface("cn.weipass.service.IWeiposService");
			java.lang.String _result = this.getVersion();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		case TRANSACTION_postNotification: {
			data.enforceInterface("cn.weipass.service.IWeiposService");
			int _arg0;
			_arg0 = data.readInt();
			Notification _arg1;
			// A non-zero flag means the proxy wrote a Notification after it; for 0 the
			// implementation receives null.
			if ((0 != data.readInt())) {
				_arg1 = Notification.CREATOR.createFromParcel(data);
			} else {
				_arg1 = null;
			}
			this.postNotification(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_cancelNotification: {
			data.enforceInterface("cn.weipass.service.IWeiposService");
			java.lang.String _arg0;
			_arg0 = data.readString();
			this.cancelNotification(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_listNotifications: {
			data.enforceInterface("cn.weipass.service.IWeiposService");
			// writeStringList writes the list's length and then each string; a null list is
			// written as -1 and read back by the proxy as null.
			List<java.lang.String> _result = this.listNotifications();
			reply.writeNoException();
			reply.writeStringList(_result);
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * The codes run from 1 to 5 in method order and must match the values WeiposServiceProxy
	 * sends.
	 */
	static final int TRANSACTION_getService = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_postNotification = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_cancelNotification = (IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACTION_listNotifications = (IBinder.FIRST_CALL_TRANSACTION + 4);
}
