/*
 * Receiving side for pushed bytes: a subclass implements receiveBytes, and onTransact decodes each
 * transaction and calls it.
 */
package com.renletro.bizservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BizPushCallbackStub extends Binder implements
		BizPushCallback {

	/**
	 * Cast an IBinder object into a BizPushCallback interface, generating a
	 * proxy if needed.
	 */
	public static BizPushCallback asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj
				.queryLocalInterface("cn.weipass.service.IBizPushCallback");
		if (((iin != null) && (iin instanceof BizPushCallback))) {
			return ((BizPushCallback) iin);
		}
		return new BizPushCallbackProxy(obj);
	}

	/**
	 * Registering itself under the descriptor lets asInterface, given this binder within the same
	 * process, return the object directly instead of wrapping it in a proxy.
	 */
	public BizPushCallbackStub() {
		this.attachInterface(this, "cn.weipass.service.IBizPushCallback");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString("cn.weipass.service.IBizPushCallback");
			return true;
		}
		case TRANSACTION_receiveBytes: {
			// The token check matters here because BizCallback uses the same code value 1 for its
			// own receiveBytes.
			data.enforceInterface("cn.weipass.service.IBizPushCallback");
			byte[] _arg0;
			_arg0 = data.createByteArray();
			this.receiveBytes(_arg0);
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

	static final int TRANSACTION_receiveBytes = (IBinder.FIRST_CALL_TRANSACTION + 0);
}
