/*
 * Service-side half of the IMagCard binder link: a service subclasses this and implements the five
 * methods. onTransact decodes each incoming parcel, calls the matching method and writes its
 * result. asInterface gives clients the local object itself when the binder lives in the same
 * process. Otherwise it gives them an IMagCard$Stub$Proxy that marshals calls across processes.
 */
package com.dralero.dev.magcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

public abstract class IMagCard$Stub extends Binder implements IMagCard {
	private static final String DESCRIPTOR = "com.dralero.dev.magcard.IMagCard";

	public IMagCard$Stub() {
		// Registers this object under the descriptor, so queryLocalInterface in asInterface can
		// find it without a proxy.
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IMagCard asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof IMagCard))) {
			return ((IMagCard) iin);
		}
		return new IMagCard$Stub$Proxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * These codes are shared with the proxy; changing one on only one side makes calls land on the
	 * wrong case.
	 */
	static final int TRANSACTION_swipe = 1;
	static final int TRANSACTION_swipeSync = 2;
	static final int TRANSACTION_cancel = 3;
	static final int TRANSACTION_setPromptTone = 4;
	static final int TRANSACTION_getSwipeCardSpeed = 5;

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		// Answers the framework's descriptor query.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_swipe: {
			data.enforceInterface(DESCRIPTOR);
			MagCardCmd _arg0 = null;
			if (0 != data.readInt()) {
				_arg0 = (MagCardCmd) com.dralero.dev.magcard.MagCardCmd.CREATOR.createFromParcel(data);
			}
			IOnSwipedListener _arg1;
			_arg1 = IOnSwipedListener$Stub.asInterface(data.readStrongBinder());
			this.swipe(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_swipeSync: {
			data.enforceInterface(DESCRIPTOR);
			MagCardCmd _arg0 = null;
			if (0 != data.readInt()) {
				_arg0 = (MagCardCmd) com.dralero.dev.magcard.MagCardCmd.CREATOR.createFromParcel(data);
			}
			// A null result is sent as a lone 0 flag, which the proxy turns back into null.
			BinderRet _result = this.swipeSync(_arg0);
			reply.writeNoException();
			if ((_result != null)) {
				reply.writeInt(1);
				_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		case TRANSACTION_cancel: {
			data.enforceInterface(DESCRIPTOR);
			boolean _result = this.cancel();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_setPromptTone: {
			data.enforceInterface(DESCRIPTOR);
			boolean _arg0 = data.readInt() != 0;
			boolean _result = this.setPromptTone(_arg0);
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_getSwipeCardSpeed: {
			data.enforceInterface(DESCRIPTOR);
			int _result = this.getSwipeCardSpeed();
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		}
		// Codes not listed here fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
