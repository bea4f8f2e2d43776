/*
 * Carries PIN pad requests across a Binder connection. Proxy turns each interface call into a
 * Parcel that holds the interface token and the arguments, sends it with a transaction code and
 * decodes the reply. On the service side, Stub reads the same fields in the same order and calls
 * the implementation. Both sides must agree on the code of each method and on the exact write and
 * read order of its arguments, because a mismatch shifts every later field. Stub.onTransact picks
 * the result encoding from the code range, so the order of the TRANSACTION constants is part of
 * the wire format.
 */
package com.dralero.dev.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

/**
 * Binder contract of the PIN pad service. Stub and Proxy number the methods from
 * FIRST_CALL_TRANSACTION in this order: the BinderRet calls, then the int calls, getRTCTime and
 * the calls without a result.
 */
public interface IPinPad extends IInterface {

	/**
	 * Sent as one byte array. The result comes back behind a presence flag, so a null BinderRet
	 * from the service reaches the caller as null.
	 */
	BinderRet sendCmd(byte[] cmd) throws RemoteException;

	BinderRet encrypt(byte[] input) throws RemoteException;

	/**
	 * The command travels as a Parcelable behind a 1 or 0 flag, so a null cmd arrives at the
	 * service as null rather than failing in the proxy.
	 */
	BinderRet encryptAndDecryptAndStorage(EDSCmd cmd) throws RemoteException;

	BinderRet encryptAndDecryptRSA(EDRSACmd cmd) throws RemoteException;

	BinderRet getAuthCode(byte[] data) throws RemoteException;

	BinderRet getMac(GetMacCmd cmd) throws RemoteException;

	BinderRet encryptData(byte[] data) throws RemoteException;

	BinderRet getRandom() throws RemoteException;

	BinderRet getPinVersion() throws RemoteException;

	/**
	 * First of the int calls. Its code is one past getPinVersion, which makes onTransact write the
	 * result as a plain int instead of a flagged BinderRet.
	 */
	int firmwareSignAuth(PINSignCmd cmd) throws RemoteException;

	int loadMainkey(int keyType, byte[] p1, byte[] p2) throws RemoteException;

	int loadEncryptedMainkey(int keyType, byte[] result, byte[] p2) throws RemoteException;

	int loadKekEncryptedMainKey(byte uEncryMode, byte uKeyType, byte uKekKeyType, byte[] aucKekRow, byte[] p2) throws RemoteException;

	int loadWorkKey(int keyType, int masterKeyId, int wkeyid, byte[] keyvalue, byte[] checkvalue) throws RemoteException;

	int loadSm4Mainkey(int keyType, int keyId, byte[] keyvalue, byte[] checkvalue) throws RemoteException;

	int loadSm4WorkKey(int keyType, int masterKeyId, int wkeyid, byte[] keyvalue, byte[] checkvalue) throws RemoteException;

	int tekDownload(byte p1, byte p2, byte[] p3, byte[] p4) throws RemoteException;

	int setSoftPinPadHeight(int pix) throws RemoteException;

	int setRTCTime(long seconds) throws RemoteException;

	/**
	 * The only call whose result is a long. onTransact recognises it by the Long type of the
	 * result, not by its code.
	 */
	long getRTCTime() throws RemoteException;

	/**
	 * The callback crosses as a binder. On the service side it is rebuilt with
	 * IProduceTestCallBack.Stub.asInterface, which yields null when null was passed.
	 */
	void produceTest(byte uMode, IProduceTestCallBack callback) throws RemoteException;

	void confirmGetPin() throws RemoteException;

	void cancelGetPin() throws RemoteException;

	/**
	 * Last transaction code. onTransact dispatches it through its default branch, so a method
	 * added after it needs its own case and a new upper bound in the range check.
	 */
	void getPin(GetPinCmd cmd, IGetPinListener listener) throws RemoteException;

	public static abstract class Stub extends Binder implements IPinPad {
		/**
		 * Written first in every request by Proxy.begin and checked by enforceInterface, so a
		 * parcel built for another interface is rejected before any argument is read.
		 */
		private static final String DESCRIPTOR = "com.dralero.dev.pinpad.IPinPad";

		/**
		 * Codes run from FIRST_CALL_TRANSACTION + 0 to + 23 without gaps. onTransact relies on
		 * that to reject codes outside the range and to route the last one through its default
		 * branch.
		 */
		static final int TRANSACTION_sendCmd = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_encrypt = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_encryptAndDecryptAndStorage = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_encryptAndDecryptRSA = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getAuthCode = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_getMac = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_encryptData = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_getRandom = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_getPinVersion = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_firmwareSignAuth = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_loadMainkey = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_loadEncryptedMainkey = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_loadKekEncryptedMainKey = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_loadWorkKey = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_loadSm4Mainkey = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_loadSm4WorkKey = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_tekDownload = (IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_setSoftPinPadHeight = (IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_setRTCTime = (IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_getRTCTime = (IBinder.FIRST_CALL_TRANSACTION + 19);
		static final int TRANSACTION_produceTest = (IBinder.FIRST_CALL_TRANSACTION + 20);
		static final int TRANSACTION_confirmGetPin = (IBinder.FIRST_CALL_TRANSACTION + 21);
		static final int TRANSACTION_cancelGetPin = (IBinder.FIRST_CALL_TRANSACTION + 22);
		static final int TRANSACTION_getPin = (IBinder.FIRST_CALL_TRANSACTION + 23);

		public Stub() {
			// Registers this object under DESCRIPTOR so that asInterface in the same process finds
			// it through queryLocalInterface.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IPinPad asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the service's own process this returns the Stub itself, so calls go straight to
			// the implementation without parcelling. Elsewhere it is null and a Proxy wraps the
			// remote binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IPinPad))) {
				return ((IPinPad) iin);
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		/** Reads a Parcelable argument written after its presence flag, or null. */
		private static Object read(Parcel data, Parcelable.Creator creator) {
			// Mirror of Proxy.begin(Parcelable): a 0 flag means the caller passed null and nothing
			// follows, so the creator is not called.
			return 0 != data.readInt() ? creator.createFromParcel(data) : null;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Answers the descriptor query before the interface token is checked.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside this interface's range are handed to the Binder base class.
			if (code < TRANSACTION_sendCmd || code > TRANSACTION_getPin) {
				return super.onTransact(code, data, reply, flags);
			}
			// Throws SecurityException if the token written by Proxy.begin is not this DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);
			// Stays null for the calls without a result, so nothing follows the exception header
			// for them.
			Object result = null;
			switch (code) {
			case TRANSACTION_sendCmd:
				result = sendCmd(data.createByteArray());
				break;
			case TRANSACTION_encrypt:
				result = encrypt(data.createByteArray());
				break;
			case TRANSACTION_encryptAndDecryptAndStorage:
				result = encryptAndDecryptAndStorage((EDSCmd) read(data, EDSCmd.CREATOR));
				break;
			case TRANSACTION_encryptAndDecryptRSA:
				result = encryptAndDecryptRSA((EDRSACmd) read(data, EDRSACmd.CREATOR));
				break;
			case TRANSACTION_getAuthCode:
				result = getAuthCode(data.createByteArray());
				break;
			case TRANSACTION_getMac:
				result = getMac((GetMacCmd) read(data, GetMacCmd.CREATOR));
				break;
			case TRANSACTION_encryptData:
				result = encryptData(data.createByteArray());
				break;
			case TRANSACTION_getRandom:
				result = getRandom();
				break;
			case TRANSACTION_getPinVersion:
				result = getPinVersion();
				break;
			case TRANSACTION_firmwareSignAuth:
				result = firmwareSignAuth((PINSignCmd) read(data, PINSignCmd.CREATOR));
				break;
			case TRANSACTION_loadMainkey:
				// Arguments are read in the order the proxy wrote them: keyType first, then the
				// two arrays appended by callInt.
				result = loadMainkey(data.readInt(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_loadEncryptedMainkey:
				result = loadEncryptedMainkey(data.readInt(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_loadKekEncryptedMainKey:
				// Java evaluates arguments left to right, so the three bytes are read as
				// uEncryMode, uKeyType and uKekKeyType in that order.
				result = loadKekEncryptedMainKey(data.readByte(), data.readByte(), data.readByte(),
						data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_loadWorkKey:
				result = loadWorkKey(data.readInt(), data.readInt(), data.readInt(), data.createByteArray(),
						data.createByteArray());
				break;
			case TRANSACTION_loadSm4Mainkey:
				result = loadSm4Mainkey(data.readInt(), data.readInt(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_loadSm4WorkKey:
				result = loadSm4WorkKey(data.readInt(), data.readInt(), data.readInt(), data.createByteArray(),
						data.createByteArray());
				break;
			case TRANSACTION_tekDownload:
				result = tekDownload(data.readByte(), data.readByte(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_setSoftPinPadHeight:
				result = setSoftPinPadHeight(data.readInt());
				break;
			case TRANSACTION_setRTCTime:
				result = setRTCTime(data.readLong());
				break;
			case TRANSACTION_getRTCTime:
				result = getRTCTime();
				break;
			case TRANSACTION_produceTest:
				produceTest(data.readByte(), IProduceTestCallBack.Stub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_confirmGetPin:
				confirmGetPin();
				break;
			case TRANSACTION_cancelGetPin:
				cancelGetPin();
				break;
			default:
				// Reached only for TRANSACTION_getPin, because the range check above lets no other
				// unmatched code through.
				getPin((GetPinCmd) read(data, GetPinCmd.CREATOR), IGetPinListener.Stub.asInterface(data.readStrongBinder()));
				break;
			}
			// Written before the result so that Proxy.call can consume it with readException and
			// leave the reply positioned at the value.
			reply.writeNoException();
			// The nine BinderRet calls have the lowest codes, so this bound separates them from
			// the int and long calls. For example, getMac (+5) takes this branch and
			// firmwareSignAuth (+9) does not.
			if (code <= TRANSACTION_getPinVersion) {
				// A leading 1 or 0 marks whether a BinderRet follows.
				if (result != null) {
					reply.writeInt(1);
					((BinderRet) result).writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
			} else if (result instanceof Integer) {
				reply.writeInt((Integer) result);
			} else if (result instanceof Long) {
				reply.writeLong((Long) result);
			}
			return true;
		}

		/**
		 * Client side used when the service lives in another process. Each method builds a parcel
		 * with begin, sends it through call and reads its result type from the reply.
		 */
		private static class Proxy implements IPinPad {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public BinderRet sendCmd(byte[] cmd) throws RemoteException {
				return callRet(TRANSACTION_sendCmd, begin(cmd));
			}

			public BinderRet encrypt(byte[] input) throws RemoteException {
				return callRet(TRANSACTION_encrypt, begin(input));
			}

			public BinderRet encryptAndDecryptAndStorage(EDSCmd cmd) throws RemoteException {
				return callRet(TRANSACTION_encryptAndDecryptAndStorage, begin(cmd));
			}

			public BinderRet encryptAndDecryptRSA(EDRSACmd cmd) throws RemoteException {
				return callRet(TRANSACTION_encryptAndDecryptRSA, begin(cmd));
			}

			public BinderRet getAuthCode(byte[] data) throws RemoteException {
				return callRet(TRANSACTION_getAuthCode, begin(data));
			}

			public BinderRet getMac(GetMacCmd cmd) throws RemoteException {
				return callRet(TRANSACTION_getMac, begin(cmd));
			}

			public BinderRet encryptData(byte[] data) throws RemoteException {
				return callRet(TRANSACTION_encryptData, begin(data));
			}

			public BinderRet getRandom() throws RemoteException {
				return callRet(TRANSACTION_getRandom, begin());
			}

			public BinderRet getPinVersion() throws RemoteException {
				return callRet(TRANSACTION_getPinVersion, begin());
			}

			public int firmwareSignAuth(PINSignCmd cmd) throws RemoteException {
				return callInt(TRANSACTION_firmwareSignAuth, begin(cmd));
			}

			/**
			 * keyType is written before callInt appends p1 and p2, matching the Stub's read order
			 * of int, array, array.
			 */
			public int loadMainkey(int keyType, byte[] p1, byte[] p2) throws RemoteException {
				Parcel _data = begin();
				_data.writeInt(keyType);
				return callInt(TRANSACTION_loadMainkey, _data, p1, p2);
			}

			public int loadEncryptedMainkey(int keyType, byte[] result, byte[] p2) throws RemoteException {
				Parcel _data = begin();
				_data.writeInt(keyType);
				return callInt(TRANSACTION_loadEncryptedMainkey, _data, result, p2);
			}

			public int loadKekEncryptedMainKey(byte uEncryMode, byte uKeyType, byte uKekKeyType, byte[] aucKekRow, byte[] p2)
					throws RemoteException {
				Parcel _data = begin();
				_data.writeByte(uEncryMode);
				_data.writeByte(uKeyType);
				_data.writeByte(uKekKeyType);
				return callInt(TRANSACTION_loadKekEncryptedMainKey, _data, aucKekRow, p2);
			}

			public int loadWorkKey(int keyType, int masterKeyId, int wkeyid, byte[] keyvalue, byte[] checkvalue)
					throws RemoteException {
				Parcel _data = begin();
				_data.writeInt(keyType);
				_data.writeInt(masterKeyId);
				_data.writeInt(wkeyid);
				return callInt(TRANSACTION_loadWorkKey, _data, keyvalue, checkvalue);
			}

			public int loadSm4Mainkey(int keyType, int keyId, byte[] keyvalue, byte[] checkvalue) throws RemoteException {
				Parcel _data = begin();
				_data.writeInt(keyType);
				_data.writeInt(keyId);
				return callInt(TRANSACTION_loadSm4Mainkey, _data, keyvalue, checkvalue);
			}

			public int loadSm4WorkKey(int keyType, int masterKeyId, int wkeyid, byte[] keyvalue, byte[] checkvalue)
					throws RemoteException {
				Parcel _data = begin();
				_data.writeInt(keyType);
				_data.writeInt(masterKeyId);
				_data.writeInt(wkeyid);
				return callInt(TRANSACTION_loadSm4WorkKey, _data, keyvalue, checkvalue);
			}

			public int tekDownload(byte p1, byte p2, byte[] p3, byte[] p4) throws RemoteException {
				Parcel _data = begin();
				_data.writeByte(p1);
				_data.writeByte(p2);
				return callInt(TRANSACTION_tekDownload, _data, p3, p4);
			}

			public int setSoftPinPadHeight(int pix) throws RemoteException {
				Parcel _data = begin();
				_data.writeInt(pix);
				return callInt(TRANSACTION_setSoftPinPadHeight, _data);
			}

			public int setRTCTime(long seconds) throws RemoteException {
				Parcel _data = begin();
				_data.writeLong(seconds);
				return callInt(TRANSACTION_setRTCTime, _data);
			}

			/**
			 * Reads the long written for the Long result, then recycles the reply even if reading
			 * throws.
			 */
			public long getRTCTime() throws RemoteException {
				Parcel _reply = call(TRANSACTION_getRTCTime, begin());
				try {
					return _reply.readLong();
				} finally {
					_reply.recycle();
				}
			}

			/**
			 * A null callback is written as a null binder. The reply carries only the exception
			 * header and is recycled at once.
			 */
			public void produceTest(byte uMode, IProduceTestCallBack callback) throws RemoteException {
				Parcel _data = begin();
				_data.writeByte(uMode);
				_data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
				call(TRANSACTION_produceTest, _data).recycle();
			}

			public void confirmGetPin() throws RemoteException {
				call(TRANSACTION_confirmGetPin, begin()).recycle();
			}

			public void cancelGetPin() throws RemoteException {
				call(TRANSACTION_cancelGetPin, begin()).recycle();
			}

			public void getPin(GetPinCmd cmd, IGetPinListener listener) throws RemoteException {
				// The command goes first with its presence flag and the listener binder after it,
				// in the order the Stub reads them.
				Parcel _data = begin(cmd);
				_data.writeStrongBinder(((listener != null)) ? (listener.asBinder()) : (null));
				call(TRANSACTION_getPin, _data).recycle();
			}

			private Parcel begin() {
				// Every request starts with the interface token that Stub.onTransact checks.
				Parcel _data = Parcel.obtain();
				_data.writeInterfaceToken(DESCRIPTOR);
				return _data;
			}

			private Parcel begin(byte[] arg) {
				Parcel _data = begin();
				// writeByteArray records a length before the bytes, so null and empty arrays stay
				// distinct and the Stub's createByteArray gets null back for null.
				_data.writeByteArray(arg);
				return _data;
			}

			private Parcel begin(Parcelable arg) {
				Parcel _data = begin();
				if (arg != null) {
					_data.writeInt(1);
					// Flags 0 because this is an argument; the Stub writes BinderRet results with
					// PARCELABLE_WRITE_RETURN_VALUE.
					arg.writeToParcel(_data, 0);
				} else {
					_data.writeInt(0);
				}
				return _data;
			}

			/** Transacts and returns the reply, positioned after the exception header; the caller recycles it. */
			private Parcel call(int code, Parcel _data) throws RemoteException {
				Parcel _reply = Parcel.obtain();
				try {
					// Flags 0 make this a two-way call: transact blocks until the service has
					// written its reply.
					mRemote.transact(code, _data, _reply, 0);
					// Rethrows an exception the service reported in the reply header; otherwise it
					// leaves the reply positioned at the result.
					_reply.readException();
				} catch (RemoteException | RuntimeException e) {
					// On failure the reply is recycled here because no caller will receive it.
					// _data is recycled in every case by the finally block.
					_reply.recycle();
					throw e;
				} finally {
					_data.recycle();
				}
				return _reply;
			}

			private int callInt(int code, Parcel _data, byte[] a, byte[] b) throws RemoteException {
				// Appends the two trailing arrays after the fixed fields the caller has already
				// written, then sends as for any other int call.
				_data.writeByteArray(a);
				_data.writeByteArray(b);
				return callInt(code, _data);
			}

			private int callInt(int code, Parcel _data) throws RemoteException {
				Parcel _reply = call(code, _data);
				try {
					return _reply.readInt();
				} finally {
					_reply.recycle();
				}
			}

			private BinderRet callRet(int code, Parcel _data) throws RemoteException {
				Parcel _reply = call(code, _data);
				try {
					// Undoes the flag written by onTransact: 0 gives null, and 1 is followed by
					// the BinderRet fields.
					return (0 != _reply.readInt()) ? BinderRet.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
				}
			}
		}
	}
}
