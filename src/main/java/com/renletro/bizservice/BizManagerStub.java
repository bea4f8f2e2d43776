/*
 * Service-side dispatcher for BizManager: onTransact matches the transaction code, checks the
 * descriptor token, reads the arguments in the order BizManagerProxy wrote them and calls the
 * abstract methods a subclass provides. Incoming callback binders are converted with the callback
 * stubs' asInterface, so the implementation can call back through a proxy. Nothing is written to
 * the reply, matching the one-way calls the proxy makes.
 */
package com.renletro.bizservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BizManagerStub extends Binder implements BizManager {

	/**
	 * Cast an IBinder object into a BizManager interface, generating a proxy
	 * if needed.
	 */
	public static BizManager asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj
				.queryLocalInterface("cn.weipass.service.IBizManager");
		if (((iin != null) && (iin instanceof BizManager))) {
			return ((BizManager) iin);
		}
		return new BizManagerProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {

		case TRANSACTION_sendWithCallback: {
			data.enforceInterface("cn.weipass.service.IBizManager");
			java.lang.String _arg0;
			_arg0 = data.readString();
			byte[] _arg1;
			// createByteArray returns null when a null array was written, so the implementation
			// may receive a null payload.
			_arg1 = data.createByteArray();
			BizCallback _arg2;
			_arg2 = BizCallbackStub.asInterface(data.readStrongBinder());
			this.sendWithCallback(_arg0, _arg1, _arg2);
			return true;
		}
		case TRANSACTION_registerPushCallback: {
			data.enforceInterface("cn.weipass.service.IBizManager");
			java.lang.String _arg0;
			_arg0 = data.readString();
			BizPushCallback _arg1;
			_arg1 = BizPushCallbackStub.asInterface(data.readStrongBinder());
			this.registerPushCallback(_arg0, _arg1);
			return true;
		}
		case TRANSACTION_unregister: {
			data.enforceInterface("cn.weipass.service.IBizManager");
			java.lang.String _arg0;
			_arg0 = data.readString();
			this.unregister(_arg0);
			return true;
		}
		case IBinder.INTERFACE_TRANSACTION: {
			reply.writeString("cn.weipass.service.IBizManager");
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * The codes are 1, 2 and 3 because FIRST_CALL_TRANSACTION is 1, and they must stay in step
	 * with what BizManagerProxy sends.
	 */
	static final int TRANSACTION_sendWithCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_registerPushCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_unregister = (IBinder.FIRST_CALL_TRANSACTION + 2);
}
