/*
 * Service-side dispatcher for the 4442 memory card interface. Codes outside the contiguous range
 * from TRANSACTION_state to TRANSACTION_reset go to Binder, the token is checked once for all ten
 * methods, and the call's arguments are read in the Proxy's order. The reply shape depends on the
 * code: a presence flag and a BinderRet for the four read calls, a single int for the rest.
 */
package com.dralero.dev.memorycard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

public abstract class IMemoryCard4442Stub extends Binder implements IMemoryCard4442 {

	static final String DESCRIPTOR = "com.dralero.dev.memorycard.IMemoryCard4442";
	/**
	 * These codes must match those used by IMemoryCard4442Proxy, in the interface's order.
	 */
	static final int TRANSACTION_state = IBinder.FIRST_CALL_TRANSACTION;
	/**
	 * The codes must stay contiguous, because both range checks in onTransact compare against the
	 * first and last value.
	 */
	static final int TRANSACTION_read = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_readAtrData = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_readProtectData = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_readSecureData = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_verify = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_write = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_writeProtectData = IBinder.FIRST_CALL_TRANSACTION + 7;
	static final int TRANSACTION_changePassword = IBinder.FIRST_CALL_TRANSACTION + 8;
	static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 9;

	public IMemoryCard4442Stub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static IMemoryCard4442 asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin != null && iin instanceof IMemoryCard4442) {
			return (IMemoryCard4442) iin;
		}
		return new IMemoryCard4442Proxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == IBinder.INTERFACE_TRANSACTION) {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		// Example: FIRST_CALL_TRANSACTION + 10 is above TRANSACTION_reset and goes to Binder; a
		// new method added after reset needs this bound moved.
		if (code < TRANSACTION_state || code > TRANSACTION_reset) {
			return super.onTransact(code, data, reply, flags);
		}
		// One check here covers every case below, because the range test above has already
		// excluded foreign codes.
		data.enforceInterface(DESCRIPTOR);
		BinderRet ret = null;
		// Only one of ret and result is filled for a given code; the other keeps its default and
		// is not written.
		int result = 0;
		switch (code) {
		case TRANSACTION_state:
			result = state();
			break;
		case TRANSACTION_read:
			// addr is read before size, as the Proxy wrote them.
			ret = read(data.readByte(), data.readByte());
			break;
		case TRANSACTION_readAtrData:
			ret = readAtrData();
			break;
		case TRANSACTION_readProtectData:
			ret = readProtectData();
			break;
		case TRANSACTION_readSecureData:
			ret = readSecureData();
			break;
		case TRANSACTION_verify:
			result = verify(data.readByte(), data.createByteArray());
			break;
		case TRANSACTION_write:
			result = write(data.readByte(), data.createByteArray());
			break;
		case TRANSACTION_writeProtectData:
			result = writeProtectData(data.readByte(), data.createByteArray());
			break;
		case TRANSACTION_changePassword:
			result = changePassword(data.createByteArray());
			break;
		// After the range check the only code left here is TRANSACTION_reset,
		// FIRST_CALL_TRANSACTION + 9.
		default:
			result = reset();
			break;
		}
		reply.writeNoException();
		// The BinderRet calls answer a presence flag and the BinderRet, the others an int.
		if (code >= TRANSACTION_read && code <= TRANSACTION_readSecureData) {
			if (ret != null) {
				reply.writeInt(1);
				// Written after the 1 flag so the Proxy's callRet can test the flag before calling
				// CREATOR.
				ret.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
		} else {
			reply.writeInt(result);
		}
		return true;
	}
}
