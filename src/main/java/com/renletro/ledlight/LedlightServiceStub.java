/*
 * Server side of the LED light interface: asInterface gives callers either a local LedlightService
 * or a LedlightServiceProxy, and onTransact decodes incoming parcels by code and forwards them to
 * the abstract methods a subclass implements. Each numbered case reads its arguments in exactly
 * the order the proxy wrote them.
 */
package com.renletro.ledlight;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LedlightServiceStub extends Binder implements
		LedlightService {

	public static LedlightService asInterface(IBinder obj) {
		if (obj == null)
			return null;
		IInterface iface = obj
				.queryLocalInterface("cn.weipass.service.leds.ILedlightService");
		if (iface != null && iface instanceof LedlightService) {
			return (LedlightService) iface;
		}
		// No local object is registered under the descriptor, so calls go through the binder by
		// way of a proxy.
		return new LedlightServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		default:
			return super.onTransact(code, data, reply, flags);
		case INTERFACE_TRANSACTION:
			reply.writeString("cn.weipass.service.leds.ILedlightService");
			return true;
		case 1:
			data.enforceInterface("cn.weipass.service.leds.ILedlightService");
			int _arg1_position = data.readInt();
			boolean _arg0_state = 0 != data.readInt();
			setLedState(_arg1_position, _arg0_state);
			reply.writeNoException();
			return true;

		case 2:
			data.enforceInterface("cn.weipass.service.leds.ILedlightService");
			int _arg2_IntArg2 = data.readInt();
			int _arg1_IntArg1 = data.readInt();
			int _arg0_IntArg0 = data.readInt();
			// arguments are passed in the order they were read
			boolean _boolean = queryLedState(_arg2_IntArg2, _arg1_IntArg1,
					_arg0_IntArg0);
			// The header goes before the boolean, which matches the proxy calling readException
			// and then readInt.
			reply.writeNoException();
			reply.writeInt(_boolean ? 1 : 0);
			return true;
		}
	}

}
