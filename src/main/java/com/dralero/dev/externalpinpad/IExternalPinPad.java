/*
 * Marshals 41 PIN pad service calls over Binder, from a client-side Proxy to a service-side Stub.
 * Clients get an IExternalPinPad from Stub.asInterface. Across processes, the Proxy hands the code
 * and boxed arguments to ParcelableUtil.transact, except for the two PIN-entry calls, which write
 * a PinInfo and a callback binder themselves. On the service side, Stub.onTransact checks the
 * token, reads the arguments in declared order, calls the abstract method and writes a result
 * chosen by its type. Both ends must agree on every code and on the order and type of every
 * argument.
 */
package com.dralero.dev.externalpinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dralero.dev.util.ParcelableUtil;

/**
 * Binder contract of the external (serial) PIN pad service. Stub and Proxy number the methods
 * from FIRST_CALL_TRANSACTION in the order they are declared here. Arguments go in order: byte
 * and int as ints, boolean as 1 or 0, byte[] as an array (null stays null); a byte[] result is
 * written as an array, a byte result as a byte, and a void call has no result.
 */
public interface IExternalPinPad extends IInterface {

	/**
	 * reset, open and close carry no arguments and no result, so the Proxy sends only the token
	 * and the code.
	 */
	public void reset() throws RemoteException;

	public void open() throws RemoteException;

	public void close() throws RemoteException;

	/**
	 * A byte[] result may be null; the Stub still writes it, and the Proxy gets null back.
	 */
	public byte[] getRandom() throws RemoteException;

	public void selectDirectory(byte DirName) throws RemoteException;

	public void setUID(byte[] uid) throws RemoteException;

	public void setPSW(byte flag, byte[] psw) throws RemoteException;

	public void downloadMkey1(byte MkeyID, byte len, byte flag, byte[] cno, byte[] key, byte[] chk) throws RemoteException;

	public byte[] publishPINPad(byte[] KEY, byte[] name, byte PtrK, byte[] Sub_name, byte[] CHK) throws RemoteException;

	public byte[] getVersion() throws RemoteException;

	public void disperseWkey(byte MKey_ID, byte WKey_ID, byte KeyType, byte[] KEY16, byte[] key_dispersed, byte[] chk) throws RemoteException;

	public byte[] selectPIK(byte MKey_ID, byte PikType, byte[] PikGroup, byte[] chk) throws RemoteException;

	public void cancelGetPin() throws RemoteException;

	/**
	 * The four flags cross as ints, and the Stub takes any non-zero value as true.
	 */
	public void display(boolean voice, boolean delay, boolean lightOn, boolean clearOnLine1, byte[] lcdStr, byte[] chk) throws RemoteException;

	public byte[] getMac(byte WKey_ID, byte MacMode, byte MacType, byte[] MacData, byte[] MAC) throws RemoteException;

	public void tranEncryptData(byte WKey_ID, byte EncryptBat, byte[] EncryptData) throws RemoteException;

	public byte[] encryptData(byte WKey_ID, byte EncryptBat, byte[] EncryptData, byte[] key_dispersed) throws RemoteException;

	public byte[] encryptDataWithDisperse(byte WKey_ID, byte EncryptType, byte[] key_dispersed, byte[] EncryptData) throws RemoteException;

	public void clearWKey(byte MkeyTlag, byte LMKey_ID, byte[] chk) throws RemoteException;

	public byte[] readLog(byte Type, byte LJD10, byte LJD9, byte LJD8, byte[] chk) throws RemoteException;

	/**
	 * Eight bytes followed by the chk array; unlike most setters here, it returns a byte[] result.
	 */
	public byte[] setTime(byte c, byte y, byte m, byte d, byte h, byte mi, byte s, byte week, byte[] chk) throws RemoteException;

	public byte[] getTime() throws RemoteException;

	public byte[] termMkeyParallelDownload(byte length, byte[] data, byte[] chk) throws RemoteException;

	public byte[] restorePINPad(byte[] Serialnum, byte[] chk) throws RemoteException;

	public byte[] setBps(byte Flag, byte Mode, byte[] chk) throws RemoteException;

	/**
	 * The only method whose result is a single byte; every other non-void method returns byte[].
	 */
	public byte dirSecurityAuthenticate(byte flag, byte[] currentTime, byte[] chk) throws RemoteException;

	public byte[] updateMKey1(byte MKeyID, byte KEY, byte[] mKEY, byte[] mCHK, byte[] chk) throws RemoteException;

	public byte[] updateMKey2(byte MKeyID, byte KeyTpye, byte[] mKEY, byte[] mCHK, byte LenthP, byte[] PKEY, byte[] PCHK, byte MacKeyTpye, byte[] MacKEY, byte[] MacCHK, byte[] chk) throws RemoteException;

	public byte[] factoryLogo() throws RemoteException;

	public void updateWKey(byte lMkey, byte useNo, byte algoMod, byte[] enKeyWithMK, byte[] Kcv, byte[] chk) throws RemoteException;

	/**
	 * This method and getPinWithMethodTwo are the only ones that take a Parcelable and a callback
	 * binder, so the Proxy's pin helper marshals them instead of ParcelableUtil.
	 */
	public void getPinWithMethodOne(PinInfo pinInfo, IPinPadInputPinCallback callback) throws RemoteException;

	public void getPinWithMethodTwo(PinInfo pinInfo, IPinPadInputPinCallback callback) throws RemoteException;

	/**
	 * keyType is declared after the two arrays, so the Stub must read it last.
	 */
	public void downTMK(byte[] key, byte[] checkValue, byte keyType) throws RemoteException;

	public void downKEY(byte[] key) throws RemoteException;

	public void downloadMkey2(byte key, byte length, byte[] mKey) throws RemoteException;

	/**
	 * Mixes byte and int parameters. minPin, maxPin, usePinDisperse and timeout are ints and pass
	 * through this layer without any range check.
	 */
	public byte[] getPinBlockOne(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card, int usePinDisperse, byte[] disperseData, byte[] tipsLcd, int timeout) throws RemoteException;

	public byte[] getPinBlockTwo(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card, int usePinDisperse, byte[] disperseData, byte[] tipsLcd, int timeout) throws RemoteException;

	public byte[] getPinModeOne(byte zoneIndex, int minPin, int maxPin, byte[] card, byte[] tipsLcd, int timeout) throws RemoteException;

	public byte[] getPinModeTwo(byte zoneIndex, int minPin, int maxPin, byte[] card, byte[] tipsLcd, int timeout) throws RemoteException;

	public byte[] getPinModeOneWithDisperse(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card, byte[] disperseData, byte[] tipsLcd, int timeout) throws RemoteException;

	public byte[] getPinModeTwoWithDisperse(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card, byte[] disperseData, byte[] tipsLcd, int timeout) throws RemoteException;

	/**
	 * Service side: a subclass implements the 41 methods, and onTransact turns each incoming
	 * parcel into one call on them.
	 */
	public static abstract class Stub extends Binder implements IExternalPinPad {
		/**
		 * The Proxy's call and pin paths send this as the interface token and onTransact checks
		 * it, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.dralero.dev.externalpinpad.IExternalPinPad";

		/**
		 * reset has the lowest code and getPinModeTwoWithDisperse the highest, +40. onTransact's
		 * range check uses these two as its bounds, so a new method must take code +41, and the
		 * upper bound in that check must change with it.
		 */
		static final int TRANSACTION_reset = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_open = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_close = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getRandom = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_selectDirectory = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_setUID = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_setPSW = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_downloadMkey1 = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_publishPINPad = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_disperseWkey = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_selectPIK = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_cancelGetPin = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_display = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_getMac = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_tranEncryptData = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_encryptData = (IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_encryptDataWithDisperse = (IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_clearWKey = (IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_readLog = (IBinder.FIRST_CALL_TRANSACTION + 19);
		static final int TRANSACTION_setTime = (IBinder.FIRST_CALL_TRANSACTION + 20);
		static final int TRANSACTION_getTime = (IBinder.FIRST_CALL_TRANSACTION + 21);
		static final int TRANSACTION_termMkeyParallelDownload = (IBinder.FIRST_CALL_TRANSACTION + 22);
		static final int TRANSACTION_restorePINPad = (IBinder.FIRST_CALL_TRANSACTION + 23);
		static final int TRANSACTION_setBps = (IBinder.FIRST_CALL_TRANSACTION + 24);
		static final int TRANSACTION_dirSecurityAuthenticate = (IBinder.FIRST_CALL_TRANSACTION + 25);
		static final int TRANSACTION_updateMKey1 = (IBinder.FIRST_CALL_TRANSACTION + 26);
		static final int TRANSACTION_updateMKey2 = (IBinder.FIRST_CALL_TRANSACTION + 27);
		static final int TRANSACTION_factoryLogo = (IBinder.FIRST_CALL_TRANSACTION + 28);
		static final int TRANSACTION_updateWKey = (IBinder.FIRST_CALL_TRANSACTION + 29);
		static final int TRANSACTION_getPinWithMethodOne = (IBinder.FIRST_CALL_TRANSACTION + 30);
		static final int TRANSACTION_getPinWithMethodTwo = (IBinder.FIRST_CALL_TRANSACTION + 31);
		static final int TRANSACTION_downTMK = (IBinder.FIRST_CALL_TRANSACTION + 32);
		static final int TRANSACTION_downKEY = (IBinder.FIRST_CALL_TRANSACTION + 33);
		static final int TRANSACTION_downloadMkey2 = (IBinder.FIRST_CALL_TRANSACTION + 34);
		static final int TRANSACTION_getPinBlockOne = (IBinder.FIRST_CALL_TRANSACTION + 35);
		static final int TRANSACTION_getPinBlockTwo = (IBinder.FIRST_CALL_TRANSACTION + 36);
		static final int TRANSACTION_getPinModeOne = (IBinder.FIRST_CALL_TRANSACTION + 37);
		static final int TRANSACTION_getPinModeTwo = (IBinder.FIRST_CALL_TRANSACTION + 38);
		static final int TRANSACTION_getPinModeOneWithDisperse = (IBinder.FIRST_CALL_TRANSACTION + 39);
		static final int TRANSACTION_getPinModeTwoWithDisperse = (IBinder.FIRST_CALL_TRANSACTION + 40);

		/** Marks a call without a result, so that a null byte[] result is still written. */
		private static final Object NONE = new Object();

		/**
		 * attachInterface registers this object under DESCRIPTOR. queryLocalInterface on it then
		 * returns the object itself, so same-process callers skip the Proxy.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A local object implementing IExternalPinPad is returned as it
		 * is, with no parceling. Any other binder is wrapped in a new Proxy.
		 */
		public static IExternalPinPad asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IExternalPinPad))) {
				return ((IExternalPinPad) iin);
			}
			// A new Proxy is built on each such call; it keeps only the binder and holds no other
			// state.
			return new Proxy(obj);
		}

		/**
		 * The Stub is its own binder; Proxy.asBinder returns the remote binder instead.
		 */
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Handles each call in one pass: descriptor query, range check, token check, argument
		 * reads, the implementation call, then the reply header and the result. Example: code
		 * FIRST_CALL_TRANSACTION + 9 reaches getVersion, whose array becomes result and is written
		 * with writeByteArray.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// The descriptor query carries no interface token, so it is answered before
			// enforceInterface runs.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes below +0 or above +40 go to Binder.onTransact unchanged, before anything is
			// read from data.
			if (code < TRANSACTION_reset || code > TRANSACTION_getPinModeTwoWithDisperse) {
				return super.onTransact(code, data, reply, flags);
			}
			// Reads the token at the front of data and throws SecurityException if it differs from
			// DESCRIPTOR; all argument reads must come after it.
			data.enforceInterface(DESCRIPTOR);
			// Void cases leave NONE in place. Every case with a result overwrites it, even with
			// null when that is what the method returned.
			Object result = NONE;
			// Java evaluates arguments left to right, so each case reads data in parameter order.
			// That order must match what the Proxy writes, or every later value is misread.
			switch (code) {
			case TRANSACTION_reset:
				reset();
				break;
			case TRANSACTION_open:
				open();
				break;
			case TRANSACTION_close:
				close();
				break;
			case TRANSACTION_getRandom:
				result = getRandom();
				break;
			case TRANSACTION_selectDirectory:
				// A byte travels as an int, and readByte narrows it back.
				selectDirectory(data.readByte());
				break;
			case TRANSACTION_setUID:
				setUID(data.createByteArray());
				break;
			case TRANSACTION_setPSW:
				setPSW(data.readByte(), data.createByteArray());
				break;
			case TRANSACTION_downloadMkey1:
				// Three bytes, then three arrays; a null array from the Proxy is read back as null
				// by createByteArray.
				downloadMkey1(data.readByte(), data.readByte(), data.readByte(), data.createByteArray(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_publishPINPad:
				result = publishPINPad(data.createByteArray(), data.createByteArray(), data.readByte(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_getVersion:
				result = getVersion();
				break;
			case TRANSACTION_disperseWkey:
				disperseWkey(data.readByte(), data.readByte(), data.readByte(), data.createByteArray(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_selectPIK:
				result = selectPIK(data.readByte(), data.readByte(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_cancelGetPin:
				cancelGetPin();
				break;
			case TRANSACTION_display:
				// Any non-zero int becomes true, not just 1.
				display(0 != data.readInt(), 0 != data.readInt(), 0 != data.readInt(), 0 != data.readInt(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_getMac:
				result = getMac(data.readByte(), data.readByte(), data.readByte(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_tranEncryptData:
				tranEncryptData(data.readByte(), data.readByte(), data.createByteArray());
				break;
			case TRANSACTION_encryptData:
				result = encryptData(data.readByte(), data.readByte(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_encryptDataWithDisperse:
				result = encryptDataWithDisperse(data.readByte(), data.readByte(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_clearWKey:
				clearWKey(data.readByte(), data.readByte(), data.createByteArray());
				break;
			case TRANSACTION_readLog:
				result = readLog(data.readByte(), data.readByte(), data.readByte(), data.readByte(), data.createByteArray());
				break;
			case TRANSACTION_setTime:
				result = setTime(data.readByte(), data.readByte(), data.readByte(), data.readByte(), data.readByte(), data.readByte(), data.readByte(), data.readByte(), data.createByteArray());
				break;
			case TRANSACTION_getTime:
				result = getTime();
				break;
			case TRANSACTION_termMkeyParallelDownload:
				result = termMkeyParallelDownload(data.readByte(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_restorePINPad:
				result = restorePINPad(data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_setBps:
				result = setBps(data.readByte(), data.readByte(), data.createByteArray());
				break;
			case TRANSACTION_dirSecurityAuthenticate:
				// The byte result is boxed to Byte, and the reply step checks for that type to
				// write it as a byte instead of an array.
				result = dirSecurityAuthenticate(data.readByte(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_updateMKey1:
				result = updateMKey1(data.readByte(), data.readByte(), data.createByteArray(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_updateMKey2:
				// Eleven values: bytes at positions 1, 2, 5 and 8 and arrays everywhere else,
				// exactly as updateMKey2 declares them.
				result = updateMKey2(data.readByte(), data.readByte(), data.createByteArray(), data.createByteArray(), data.readByte(), data.createByteArray(), data.createByteArray(), data.readByte(), data.createByteArray(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_factoryLogo:
				result = factoryLogo();
				break;
			case TRANSACTION_updateWKey:
				updateWKey(data.readByte(), data.readByte(), data.readByte(), data.createByteArray(), data.createByteArray(), data.createByteArray());
				break;
			case TRANSACTION_getPinWithMethodOne:
				// An int flag comes before the PinInfo; with 0, CREATOR is not called and null is
				// passed. The callback binder follows and is wrapped by
				// IPinPadInputPinCallback.Stub.asInterface.
				getPinWithMethodOne(0 != data.readInt() ? PinInfo.CREATOR.createFromParcel(data) : null, IPinPadInputPinCallback.Stub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_getPinWithMethodTwo:
				getPinWithMethodTwo(0 != data.readInt() ? PinInfo.CREATOR.createFromParcel(data) : null, IPinPadInputPinCallback.Stub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_downTMK:
				// Here the arrays come before the byte, following downTMK's parameter order rather
				// than the byte-first order most calls use.
				downTMK(data.createByteArray(), data.createByteArray(), data.readByte());
				break;
			case TRANSACTION_downKEY:
				downKEY(data.createByteArray());
				break;
			case TRANSACTION_downloadMkey2:
				downloadMkey2(data.readByte(), data.readByte(), data.createByteArray());
				break;
			case TRANSACTION_getPinBlockOne:
				// Uses readByte for the two leading bytes and readInt for minPin, maxPin,
				// usePinDisperse and timeout, interleaved with the arrays as declared.
				result = getPinBlockOne(data.readByte(), data.readByte(), data.readInt(), data.readInt(), data.createByteArray(), data.readInt(), data.createByteArray(), data.createByteArray(), data.readInt());
				break;
			case TRANSACTION_getPinBlockTwo:
				result = getPinBlockTwo(data.readByte(), data.readByte(), data.readInt(), data.readInt(), data.createByteArray(), data.readInt(), data.createByteArray(), data.createByteArray(), data.readInt());
				break;
			case TRANSACTION_getPinModeOne:
				result = getPinModeOne(data.readByte(), data.readInt(), data.readInt(), data.createByteArray(), data.createByteArray(), data.readInt());
				break;
			case TRANSACTION_getPinModeTwo:
				result = getPinModeTwo(data.readByte(), data.readInt(), data.readInt(), data.createByteArray(), data.createByteArray(), data.readInt());
				break;
			case TRANSACTION_getPinModeOneWithDisperse:
				result = getPinModeOneWithDisperse(data.readByte(), data.readByte(), data.readInt(), data.readInt(), data.createByteArray(), data.createByteArray(), data.createByteArray(), data.readInt());
				break;
			case TRANSACTION_getPinModeTwoWithDisperse:
				result = getPinModeTwoWithDisperse(data.readByte(), data.readByte(), data.readInt(), data.readInt(), data.createByteArray(), data.createByteArray(), data.createByteArray(), data.readInt());
				break;
			}
			// Reached only when the implementation returned normally; the result, if there is one,
			// follows this header.
			reply.writeNoException();
			// Only dirSecurityAuthenticate produces a Byte, and the Proxy's single helper reads it
			// back with readByte.
			if (result instanceof Byte) {
				reply.writeByte((Byte) result);
			} else if (result != NONE) {
				// Every other non-NONE value is a byte[] or null. writeByteArray records null as
				// length -1, and createByteArray on the Proxy side returns null for it.
				reply.writeByteArray((byte[]) result);
			}
			// Returns true for every code in range, since each of the 41 codes has a case.
			return true;
		}

		/**
		 * Client side that asInterface returns for a binder without a matching local interface.
		 * Each method picks a helper by its result type: run for void, array for byte[], single
		 * for byte, and pin for the two PIN-entry calls.
		 */
		private static class Proxy implements IExternalPinPad {
			private IBinder mRemote;

			/**
			 * mRemote is the only state, and every call is a separate transaction on it.
			 */
			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * run sends the call and discards the reply.
			 */
			public void reset() throws RemoteException {
				run(TRANSACTION_reset);
			}

			public void open() throws RemoteException {
				run(TRANSACTION_open);
			}

			public void close() throws RemoteException {
				run(TRANSACTION_close);
			}

			/**
			 * array returns whatever createByteArray decodes, so a null result from the service
			 * arrives here as null.
			 */
			public byte[] getRandom() throws RemoteException {
				return array(TRANSACTION_getRandom);
			}

			public void selectDirectory(byte DirName) throws RemoteException {
				run(TRANSACTION_selectDirectory, DirName);
			}

			public void setUID(byte[] uid) throws RemoteException {
				run(TRANSACTION_setUID, uid);
			}

			public void setPSW(byte flag, byte[] psw) throws RemoteException {
				run(TRANSACTION_setPSW, flag, psw);
			}

			public void downloadMkey1(byte MkeyID, byte len, byte flag, byte[] cno, byte[] key, byte[] chk) throws RemoteException {
				run(TRANSACTION_downloadMkey1, MkeyID, len, flag, cno, key, chk);
			}

			public byte[] publishPINPad(byte[] KEY, byte[] name, byte PtrK, byte[] Sub_name, byte[] CHK) throws RemoteException {
				return array(TRANSACTION_publishPINPad, KEY, name, PtrK, Sub_name, CHK);
			}

			public byte[] getVersion() throws RemoteException {
				return array(TRANSACTION_getVersion);
			}

			public void disperseWkey(byte MKey_ID, byte WKey_ID, byte KeyType, byte[] KEY16, byte[] key_dispersed, byte[] chk) throws RemoteException {
				run(TRANSACTION_disperseWkey, MKey_ID, WKey_ID, KeyType, KEY16, key_dispersed, chk);
			}

			public byte[] selectPIK(byte MKey_ID, byte PikType, byte[] PikGroup, byte[] chk) throws RemoteException {
				return array(TRANSACTION_selectPIK, MKey_ID, PikType, PikGroup, chk);
			}

			public void cancelGetPin() throws RemoteException {
				run(TRANSACTION_cancelGetPin);
			}

			/**
			 * The booleans are boxed and passed to ParcelableUtil, and the Stub reads each one
			 * back with readInt.
			 */
			public void display(boolean voice, boolean delay, boolean lightOn, boolean clearOnLine1, byte[] lcdStr, byte[] chk) throws RemoteException {
				run(TRANSACTION_display, voice, delay, lightOn, clearOnLine1, lcdStr, chk);
			}

			public byte[] getMac(byte WKey_ID, byte MacMode, byte MacType, byte[] MacData, byte[] MAC) throws RemoteException {
				return array(TRANSACTION_getMac, WKey_ID, MacMode, MacType, MacData, MAC);
			}

			public void tranEncryptData(byte WKey_ID, byte EncryptBat, byte[] EncryptData) throws RemoteException {
				run(TRANSACTION_tranEncryptData, WKey_ID, EncryptBat, EncryptData);
			}

			public byte[] encryptData(byte WKey_ID, byte EncryptBat, byte[] EncryptData, byte[] key_dispersed) throws RemoteException {
				return array(TRANSACTION_encryptData, WKey_ID, EncryptBat, EncryptData, key_dispersed);
			}

			public byte[] encryptDataWithDisperse(byte WKey_ID, byte EncryptType, byte[] key_dispersed, byte[] EncryptData) throws RemoteException {
				return array(TRANSACTION_encryptDataWithDisperse, WKey_ID, EncryptType, key_dispersed, EncryptData);
			}

			public void clearWKey(byte MkeyTlag, byte LMKey_ID, byte[] chk) throws RemoteException {
				run(TRANSACTION_clearWKey, MkeyTlag, LMKey_ID, chk);
			}

			public byte[] readLog(byte Type, byte LJD10, byte LJD9, byte LJD8, byte[] chk) throws RemoteException {
				return array(TRANSACTION_readLog, Type, LJD10, LJD9, LJD8, chk);
			}

			public byte[] setTime(byte c, byte y, byte m, byte d, byte h, byte mi, byte s, byte week, byte[] chk) throws RemoteException {
				return array(TRANSACTION_setTime, c, y, m, d, h, mi, s, week, chk);
			}

			public byte[] getTime() throws RemoteException {
				return array(TRANSACTION_getTime);
			}

			public byte[] termMkeyParallelDownload(byte length, byte[] data, byte[] chk) throws RemoteException {
				return array(TRANSACTION_termMkeyParallelDownload, length, data, chk);
			}

			public byte[] restorePINPad(byte[] Serialnum, byte[] chk) throws RemoteException {
				return array(TRANSACTION_restorePINPad, Serialnum, chk);
			}

			public byte[] setBps(byte Flag, byte Mode, byte[] chk) throws RemoteException {
				return array(TRANSACTION_setBps, Flag, Mode, chk);
			}

			/**
			 * The only call that goes through single, because its result is one byte rather than
			 * an array.
			 */
			public byte dirSecurityAuthenticate(byte flag, byte[] currentTime, byte[] chk) throws RemoteException {
				return single(TRANSACTION_dirSecurityAuthenticate, flag, currentTime, chk);
			}

			public byte[] updateMKey1(byte MKeyID, byte KEY, byte[] mKEY, byte[] mCHK, byte[] chk) throws RemoteException {
				return array(TRANSACTION_updateMKey1, MKeyID, KEY, mKEY, mCHK, chk);
			}

			public byte[] updateMKey2(byte MKeyID, byte KeyTpye, byte[] mKEY, byte[] mCHK, byte LenthP, byte[] PKEY, byte[] PCHK, byte MacKeyTpye, byte[] MacKEY, byte[] MacCHK, byte[] chk) throws RemoteException {
				return array(TRANSACTION_updateMKey2, MKeyID, KeyTpye, mKEY, mCHK, LenthP, PKEY, PCHK, MacKeyTpye, MacKEY, MacCHK, chk);
			}

			public byte[] factoryLogo() throws RemoteException {
				return array(TRANSACTION_factoryLogo);
			}

			public void updateWKey(byte lMkey, byte useNo, byte algoMod, byte[] enKeyWithMK, byte[] Kcv, byte[] chk) throws RemoteException {
				run(TRANSACTION_updateWKey, lMkey, useNo, algoMod, enKeyWithMK, Kcv, chk);
			}

			/**
			 * Goes through pin rather than ParcelableUtil because it carries a Parcelable and a
			 * callback binder.
			 */
			public void getPinWithMethodOne(PinInfo pinInfo, IPinPadInputPinCallback callback) throws RemoteException {
				pin(TRANSACTION_getPinWithMethodOne, pinInfo, callback);
			}

			public void getPinWithMethodTwo(PinInfo pinInfo, IPinPadInputPinCallback callback) throws RemoteException {
				pin(TRANSACTION_getPinWithMethodTwo, pinInfo, callback);
			}

			public void downTMK(byte[] key, byte[] checkValue, byte keyType) throws RemoteException {
				run(TRANSACTION_downTMK, key, checkValue, keyType);
			}

			public void downKEY(byte[] key) throws RemoteException {
				run(TRANSACTION_downKEY, key);
			}

			public void downloadMkey2(byte key, byte length, byte[] mKey) throws RemoteException {
				run(TRANSACTION_downloadMkey2, key, length, mKey);
			}

			/**
			 * Arguments are boxed into the varargs array in declared order. The Stub reads them
			 * back by position with readByte, readInt or createByteArray, so this order must stay
			 * in step with its case for this code.
			 */
			public byte[] getPinBlockOne(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card, int usePinDisperse, byte[] disperseData, byte[] tipsLcd, int timeout) throws RemoteException {
				return array(TRANSACTION_getPinBlockOne, zoneIndex, pinFormat, minPin, maxPin, card, usePinDisperse, disperseData, tipsLcd, timeout);
			}

			public byte[] getPinBlockTwo(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card, int usePinDisperse, byte[] disperseData, byte[] tipsLcd, int timeout) throws RemoteException {
				return array(TRANSACTION_getPinBlockTwo, zoneIndex, pinFormat, minPin, maxPin, card, usePinDisperse, disperseData, tipsLcd, timeout);
			}

			public byte[] getPinModeOne(byte zoneIndex, int minPin, int maxPin, byte[] card, byte[] tipsLcd, int timeout) throws RemoteException {
				return array(TRANSACTION_getPinModeOne, zoneIndex, minPin, maxPin, card, tipsLcd, timeout);
			}

			public byte[] getPinModeTwo(byte zoneIndex, int minPin, int maxPin, byte[] card, byte[] tipsLcd, int timeout) throws RemoteException {
				return array(TRANSACTION_getPinModeTwo, zoneIndex, minPin, maxPin, card, tipsLcd, timeout);
			}

			public byte[] getPinModeOneWithDisperse(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card, byte[] disperseData, byte[] tipsLcd, int timeout) throws RemoteException {
				return array(TRANSACTION_getPinModeOneWithDisperse, zoneIndex, pinFormat, minPin, maxPin, card, disperseData, tipsLcd, timeout);
			}

			public byte[] getPinModeTwoWithDisperse(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card, byte[] disperseData, byte[] tipsLcd, int timeout) throws RemoteException {
				return array(TRANSACTION_getPinModeTwoWithDisperse, zoneIndex, pinFormat, minPin, maxPin, card, disperseData, tipsLcd, timeout);
			}

			/**
			 * Passes the binder, token, code and boxed arguments to ParcelableUtil.transact and
			 * returns the reply parcel; each helper that calls it recycles that parcel.
			 */
			private Parcel call(int code, Object... args) throws RemoteException {
				return ParcelableUtil.transact(mRemote, DESCRIPTOR, code, args);
			}

			private void run(int code, Object... args) throws RemoteException {
				// A void call's reply has nothing after the header, so it is recycled unread.
				call(code, args).recycle();
			}

			/**
			 * finally recycles the reply even if createByteArray throws. The returned array is a
			 * new one, so it stays valid after recycling.
			 */
			private byte[] array(int code, Object... args) throws RemoteException {
				Parcel _reply = call(code, args);
				try {
					return _reply.createByteArray();
				} finally {
					_reply.recycle();
				}
			}

			/**
			 * Same pattern as array, but reads the single byte that the Stub's writeByte branch
			 * put in the reply.
			 */
			private byte single(int code, Object... args) throws RemoteException {
				Parcel _reply = call(code, args);
				try {
					return _reply.readByte();
				} finally {
					_reply.recycle();
				}
			}

			/** A PIN request: the PinInfo after its presence flag, then the callback's binder. */
			private void pin(int code, PinInfo pinInfo, IPinPadInputPinCallback callback) throws RemoteException {
				// Writes the token, then a presence flag (1 followed by the PinInfo written with
				// flags 0, or 0 alone for null), then the callback binder or null. This is the
				// order the Stub's cases for +30 and +31 read.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (pinInfo != null) {
						_data.writeInt(1);
						pinInfo.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
					// Flags 0 make the call synchronous, so it blocks until the service's
					// onTransact returns; readException then rethrows any exception the service
					// wrote.
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both parcels are recycled in finally, so a RemoteException from transact or
					// readException still returns them to the pool.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
