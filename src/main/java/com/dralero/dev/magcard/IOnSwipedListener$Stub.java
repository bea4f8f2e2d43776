/*
 * Receives swipe callbacks from the service and calls the matching method of the local listener.
 * Each transaction checks the interface token, rebuilds the arguments in the Proxy's order and
 * answers with an empty no-exception reply; asInterface chooses between this local object and a
 * Proxy.
 */
package com.dralero.dev.magcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the swipe callbacks. It decodes each transaction code and calls the matching
 * method on the listener.
 */
public abstract class IOnSwipedListener$Stub extends Binder implements IOnSwipedListener {
	private static final String DESCRIPTOR = "com.dralero.dev.magcard.IOnSwipedListener";

	/**
	 * FIRST_CALL_TRANSACTION is 1, so the literals 1 to 3 equal the FIRST_CALL_TRANSACTION + 0..2
	 * scheme used by the other interfaces; the Proxy reads these same constants.
	 */
	static final int TRANSACTION_onSwipeSuccess = 1;
	static final int TRANSACTION_onSwipeCanceled = 2;
	static final int TRANSACTION_onSwipeFailed = 3;

	public IOnSwipedListener$Stub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IOnSwipedListener asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof IOnSwipedListener))) {
			return ((IOnSwipedListener) iin);
		}
		// The Proxy class is package-private, so code outside this package obtains one only
		// through this method.
		return new IOnSwipedListener$Stub$Proxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_onSwipeSuccess: {
			data.enforceInterface(DESCRIPTOR);
			MagCardTrackData _arg0 = null;
			// A 0 flag means the sender passed null; otherwise CREATOR reads the fields that
			// writeToParcel put after the flag.
			if (0 != data.readInt()) {
				_arg0 = (MagCardTrackData) MagCardTrackData.CREATOR.createFromParcel(data);
			}
			this.onSwipeSuccess(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onSwipeCanceled: {
			data.enforceInterface(DESCRIPTOR);
			this.onSwipeCanceled();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onSwipeFailed: {
			data.enforceInterface(DESCRIPTOR);
			// Int first, then string, as IOnSwipedListener$Stub$Proxy.onSwipeFailed writes them.
			int _arg0 = data.readInt();
			String _arg1 = data.readString();
			this.onSwipeFailed(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
