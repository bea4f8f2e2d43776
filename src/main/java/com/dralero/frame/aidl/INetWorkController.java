/*
 * Carries settings for the network status views between a client and the service that owns them.
 * The Proxy sends every call through ParcelableUtil.transact, which writes the interface token and
 * the boxed arguments, and reads the single result with integer, real or string. Stub.onTransact
 * checks the token, reads the arguments in the order written, calls the implementation and writes
 * the result by its runtime type. Setters return nothing beyond the exception header, so the Proxy
 * only recycles their reply. Each code is tied to its position, so adding or reordering a method
 * changes the number of every later one on both sides.
 */
package com.dralero.frame.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dralero.dev.util.ParcelableUtil;

/**
 * Binder contract of the network view service (status bar network, signal, clock, date, eth and
 * wifi views, their colours and location, date and time formats, watermark). Stub and Proxy number
 * the methods from FIRST_CALL_TRANSACTION in the order declared; booleans go as 1 or 0.
 */
public interface INetWorkController extends IInterface {

	public void setNetworkViewEnable(boolean enable) throws RemoteException;

	/**
	 * Returned on the wire as an int, 1 for true and 0 for false, and turned back into a boolean
	 * by the proxy.
	 */
	public boolean isNetworkViewEnable() throws RemoteException;

	public void setViewColor(int color) throws RemoteException;

	public void setDigitalClockColor(int color) throws RemoteException;

	public int getViewColor() throws RemoteException;

	public void setSignalViewEnable(boolean enable) throws RemoteException;

	public boolean isSignalViewEnable() throws RemoteException;

	public void setClockViewEnable(boolean enable) throws RemoteException;

	public boolean isClockViewEnbale() throws RemoteException;

	public void setDateEnable(boolean enable) throws RemoteException;

	public boolean isDateEnabel() throws RemoteException;

	public void setEthViewEnable(boolean enable) throws RemoteException;

	public boolean isEthViewEnable() throws RemoteException;

	public void setWifiMobileCoexsit(boolean enable) throws RemoteException;

	public boolean canWifiMobileCoexsit() throws RemoteException;

	public void setWifiViewEnable(boolean enable) throws RemoteException;

	public boolean isWifiViewEnable() throws RemoteException;

	/**
	 * x is written before y, and the Stub reads two ints in the same order.
	 */
	public void setLocation(int x, int y) throws RemoteException;

	public int getLocationX() throws RemoteException;

	public int getLocationY() throws RemoteException;

	public void setDateFormat(String format) throws RemoteException;

	/**
	 * May return null; the Stub still writes a null String because it compares the result against
	 * NONE rather than null.
	 */
	public String getDateFormat() throws RemoteException;

	public boolean isWaterMarkOn() throws RemoteException;

	public int getWaterMarkColor() throws RemoteException;

	public void setWaterMarkColor(int color) throws RemoteException;

	/**
	 * The only float result: the Stub writes it with writeFloat and the proxy reads it with
	 * readFloat.
	 */
	public float getWaterMarkAlpha() throws RemoteException;

	public void setWaterMarkAlpha(float alpha) throws RemoteException;

	public String getWaterMarkLogoContent() throws RemoteException;

	public void setWaterMarkLogoContent(String content) throws RemoteException;

	public String getWaterMarDescriptionContent() throws RemoteException;

	public void setWaterMarkDescriptionContent(String content) throws RemoteException;

	public void setTimeFormat(String format) throws RemoteException;

	public String getTimeFormat() throws RemoteException;

	/**
	 * Last transaction code; it sets the upper bound of the range check in onTransact.
	 */
	public void restore() throws RemoteException;

	public static abstract class Stub extends Binder implements INetWorkController {
		/**
		 * Written first by ParcelableUtil.transact and checked by enforceInterface before any
		 * argument is read.
		 */
		private static final String DESCRIPTOR = "com.dralero.frame.aidl.INetWorkController";

		/**
		 * Numbers run without gaps from +0 to +33, so the range check in onTransact accepts
		 * exactly the codes the switch handles.
		 */
		static final int TRANSACTION_setNetworkViewEnable = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_isNetworkViewEnable = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_setViewColor = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_setDigitalClockColor = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getViewColor = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_setSignalViewEnable = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_isSignalViewEnable = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_setClockViewEnable = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_isClockViewEnbale = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_setDateEnable = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_isDateEnabel = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_setEthViewEnable = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_isEthViewEnable = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_setWifiMobileCoexsit = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_canWifiMobileCoexsit = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_setWifiViewEnable = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_isWifiViewEnable = (IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_setLocation = (IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_getLocationX = (IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_getLocationY = (IBinder.FIRST_CALL_TRANSACTION + 19);
		static final int TRANSACTION_setDateFormat = (IBinder.FIRST_CALL_TRANSACTION + 20);
		static final int TRANSACTION_getDateFormat = (IBinder.FIRST_CALL_TRANSACTION + 21);
		static final int TRANSACTION_isWaterMarkOn = (IBinder.FIRST_CALL_TRANSACTION + 22);
		static final int TRANSACTION_getWaterMarkColor = (IBinder.FIRST_CALL_TRANSACTION + 23);
		static final int TRANSACTION_setWaterMarkColor = (IBinder.FIRST_CALL_TRANSACTION + 24);
		static final int TRANSACTION_getWaterMarkAlpha = (IBinder.FIRST_CALL_TRANSACTION + 25);
		static final int TRANSACTION_setWaterMarkAlpha = (IBinder.FIRST_CALL_TRANSACTION + 26);
		static final int TRANSACTION_getWaterMarkLogoContent = (IBinder.FIRST_CALL_TRANSACTION + 27);
		static final int TRANSACTION_setWaterMarkLogoContent = (IBinder.FIRST_CALL_TRANSACTION + 28);
		static final int TRANSACTION_getWaterMarDescriptionContent = (IBinder.FIRST_CALL_TRANSACTION + 29);
		static final int TRANSACTION_setWaterMarkDescriptionContent = (IBinder.FIRST_CALL_TRANSACTION + 30);
		static final int TRANSACTION_setTimeFormat = (IBinder.FIRST_CALL_TRANSACTION + 31);
		static final int TRANSACTION_getTimeFormat = (IBinder.FIRST_CALL_TRANSACTION + 32);
		static final int TRANSACTION_restore = (IBinder.FIRST_CALL_TRANSACTION + 33);

		/** Marks a call without a result, so that a null String result is still written. */
		private static final Object NONE = new Object();

		public Stub() {
			// Registers this object under DESCRIPTOR so that asInterface in the same process finds
			// it through queryLocalInterface.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static INetWorkController asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the service's own process this returns the Stub itself, so calls skip parcelling.
			// Otherwise it is null and a Proxy wraps the binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof INetWorkController))) {
				return ((INetWorkController) iin);
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside this interface's range go to the Binder base class; inside it, every
			// code has a case below.
			if (code < TRANSACTION_setNetworkViewEnable || code > TRANSACTION_restore) {
				return super.onTransact(code, data, reply, flags);
			}
			// Throws SecurityException if the parcel was not written for this DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);
			// Setters leave this as NONE. Getters replace it with their boxed value, for example
			// getViewColor with an Integer.
			Object result = NONE;
			switch (code) {
			case TRANSACTION_setNetworkViewEnable:
				// The proxy writes a boolean as 1 or 0, and any non-zero int reads back as true.
				setNetworkViewEnable(0 != data.readInt());
				break;
			case TRANSACTION_isNetworkViewEnable:
				result = isNetworkViewEnable();
				break;
			case TRANSACTION_setViewColor:
				setViewColor(data.readInt());
				break;
			case TRANSACTION_setDigitalClockColor:
				setDigitalClockColor(data.readInt());
				break;
			case TRANSACTION_getViewColor:
				result = getViewColor();
				break;
			case TRANSACTION_setSignalViewEnable:
				setSignalViewEnable(0 != data.readInt());
				break;
			case TRANSACTION_isSignalViewEnable:
				result = isSignalViewEnable();
				break;
			case TRANSACTION_setClockViewEnable:
				setClockViewEnable(0 != data.readInt());
				break;
			case TRANSACTION_isClockViewEnbale:
				result = isClockViewEnbale();
				break;
			case TRANSACTION_setDateEnable:
				setDateEnable(0 != data.readInt());
				break;
			case TRANSACTION_isDateEnabel:
				result = isDateEnabel();
				break;
			case TRANSACTION_setEthViewEnable:
				setEthViewEnable(0 != data.readInt());
				break;
			case TRANSACTION_isEthViewEnable:
				result = isEthViewEnable();
				break;
			case TRANSACTION_setWifiMobileCoexsit:
				setWifiMobileCoexsit(0 != data.readInt());
				break;
			case TRANSACTION_canWifiMobileCoexsit:
				result = canWifiMobileCoexsit();
				break;
			case TRANSACTION_setWifiViewEnable:
				setWifiViewEnable(0 != data.readInt());
				break;
			case TRANSACTION_isWifiViewEnable:
				result = isWifiViewEnable();
				break;
			case TRANSACTION_setLocation:
				// Arguments are evaluated left to right, so the first int read is x and the second
				// is y.
				setLocation(data.readInt(), data.readInt());
				break;
			case TRANSACTION_getLocationX:
				result = getLocationX();
				break;
			case TRANSACTION_getLocationY:
				result = getLocationY();
				break;
			case TRANSACTION_setDateFormat:
				setDateFormat(data.readString());
				break;
			case TRANSACTION_getDateFormat:
				result = getDateFormat();
				break;
			case TRANSACTION_isWaterMarkOn:
				result = isWaterMarkOn();
				break;
			case TRANSACTION_getWaterMarkColor:
				result = getWaterMarkColor();
				break;
			case TRANSACTION_setWaterMarkColor:
				setWaterMarkColor(data.readInt());
				break;
			case TRANSACTION_getWaterMarkAlpha:
				result = getWaterMarkAlpha();
				break;
			case TRANSACTION_setWaterMarkAlpha:
				// Matches the writeFloat that ParcelableUtil.transact uses for a Float argument.
				setWaterMarkAlpha(data.readFloat());
				break;
			case TRANSACTION_getWaterMarkLogoContent:
				result = getWaterMarkLogoContent();
				break;
			case TRANSACTION_setWaterMarkLogoContent:
				setWaterMarkLogoContent(data.readString());
				break;
			case TRANSACTION_getWaterMarDescriptionContent:
				result = getWaterMarDescriptionContent();
				break;
			case TRANSACTION_setWaterMarkDescriptionContent:
				setWaterMarkDescriptionContent(data.readString());
				break;
			case TRANSACTION_setTimeFormat:
				setTimeFormat(data.readString());
				break;
			case TRANSACTION_getTimeFormat:
				result = getTimeFormat();
				break;
			case TRANSACTION_restore:
				restore();
				break;
			}
			reply.writeNoException();
			// Boolean is tested first and sent as an int, which the proxy reads with integer and
			// compares with 0. For example, isWifiViewEnable returning true writes 1, and the
			// proxy returns 0 != 1, which is true.
			if (result instanceof Boolean) {
				reply.writeInt(((Boolean) result) ? 1 : 0);
			} else if (result instanceof Integer) {
				reply.writeInt((Integer) result);
			} else if (result instanceof Float) {
				reply.writeFloat((Float) result);
			} else if (result != NONE) {
				reply.writeString((String) result);
			}
			return true;
		}

		/**
		 * Client side for a service in another process. Each method maps to one of run, integer,
		 * real or string by its result type.
		 */
		private static class Proxy implements INetWorkController {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void setNetworkViewEnable(boolean enable) throws RemoteException {
				// enable is autoboxed to Boolean, which ParcelableUtil.transact writes as 1 or 0.
				run(TRANSACTION_setNetworkViewEnable, enable);
			}

			public boolean isNetworkViewEnable() throws RemoteException {
				return 0 != integer(TRANSACTION_isNetworkViewEnable);
			}

			public void setViewColor(int color) throws RemoteException {
				run(TRANSACTION_setViewColor, color);
			}

			public void setDigitalClockColor(int color) throws RemoteException {
				run(TRANSACTION_setDigitalClockColor, color);
			}

			public int getViewColor() throws RemoteException {
				return integer(TRANSACTION_getViewColor);
			}

			public void setSignalViewEnable(boolean enable) throws RemoteException {
				run(TRANSACTION_setSignalViewEnable, enable);
			}

			public boolean isSignalViewEnable() throws RemoteException {
				return 0 != integer(TRANSACTION_isSignalViewEnable);
			}

			public void setClockViewEnable(boolean enable) throws RemoteException {
				run(TRANSACTION_setClockViewEnable, enable);
			}

			public boolean isClockViewEnbale() throws RemoteException {
				return 0 != integer(TRANSACTION_isClockViewEnbale);
			}

			public void setDateEnable(boolean enable) throws RemoteException {
				run(TRANSACTION_setDateEnable, enable);
			}

			public boolean isDateEnabel() throws RemoteException {
				return 0 != integer(TRANSACTION_isDateEnabel);
			}

			public void setEthViewEnable(boolean enable) throws RemoteException {
				run(TRANSACTION_setEthViewEnable, enable);
			}

			public boolean isEthViewEnable() throws RemoteException {
				return 0 != integer(TRANSACTION_isEthViewEnable);
			}

			public void setWifiMobileCoexsit(boolean enable) throws RemoteException {
				run(TRANSACTION_setWifiMobileCoexsit, enable);
			}

			public boolean canWifiMobileCoexsit() throws RemoteException {
				return 0 != integer(TRANSACTION_canWifiMobileCoexsit);
			}

			public void setWifiViewEnable(boolean enable) throws RemoteException {
				run(TRANSACTION_setWifiViewEnable, enable);
			}

			public boolean isWifiViewEnable() throws RemoteException {
				return 0 != integer(TRANSACTION_isWifiViewEnable);
			}

			public void setLocation(int x, int y) throws RemoteException {
				// Both ints are boxed and written in argument order, x then y.
				run(TRANSACTION_setLocation, x, y);
			}

			public int getLocationX() throws RemoteException {
				return integer(TRANSACTION_getLocationX);
			}

			public int getLocationY() throws RemoteException {
				return integer(TRANSACTION_getLocationY);
			}

			public void setDateFormat(String format) throws RemoteException {
				run(TRANSACTION_setDateFormat, format);
			}

			public String getDateFormat() throws RemoteException {
				return string(TRANSACTION_getDateFormat);
			}

			public boolean isWaterMarkOn() throws RemoteException {
				return 0 != integer(TRANSACTION_isWaterMarkOn);
			}

			public int getWaterMarkColor() throws RemoteException {
				return integer(TRANSACTION_getWaterMarkColor);
			}

			public void setWaterMarkColor(int color) throws RemoteException {
				run(TRANSACTION_setWaterMarkColor, color);
			}

			public float getWaterMarkAlpha() throws RemoteException {
				return real(TRANSACTION_getWaterMarkAlpha);
			}

			public void setWaterMarkAlpha(float alpha) throws RemoteException {
				// alpha is autoboxed to Float and written with writeFloat, matching readFloat in
				// the Stub.
				run(TRANSACTION_setWaterMarkAlpha, alpha);
			}

			public String getWaterMarkLogoContent() throws RemoteException {
				return string(TRANSACTION_getWaterMarkLogoContent);
			}

			public void setWaterMarkLogoContent(String content) throws RemoteException {
				run(TRANSACTION_setWaterMarkLogoContent, content);
			}

			public String getWaterMarDescriptionContent() throws RemoteException {
				return string(TRANSACTION_getWaterMarDescriptionContent);
			}

			public void setWaterMarkDescriptionContent(String content) throws RemoteException {
				run(TRANSACTION_setWaterMarkDescriptionContent, content);
			}

			public void setTimeFormat(String format) throws RemoteException {
				run(TRANSACTION_setTimeFormat, format);
			}

			public String getTimeFormat() throws RemoteException {
				return string(TRANSACTION_getTimeFormat);
			}

			public void restore() throws RemoteException {
				// No arguments: the empty vararg makes transact write only the token.
				run(TRANSACTION_restore);
			}

			private Parcel call(int code, Object... args) throws RemoteException {
				// Returns the reply already past the exception header; each caller below recycles
				// it.
				return ParcelableUtil.transact(mRemote, DESCRIPTOR, code, args);
			}

			private void run(int code, Object... args) throws RemoteException {
				// Used for setters: the reply holds nothing after the header, so it is recycled at
				// once.
				call(code, args).recycle();
			}

			private int integer(int code) throws RemoteException {
				// Reads the int result, which the boolean getters compare with 0. The reply is
				// recycled even if reading throws.
				Parcel _reply = call(code);
				try {
					return _reply.readInt();
				} finally {
					_reply.recycle();
				}
			}

			private float real(int code) throws RemoteException {
				// Reads the float written by the Stub for a Float result, then recycles the reply.
				Parcel _reply = call(code);
				try {
					return _reply.readFloat();
				} finally {
					_reply.recycle();
				}
			}

			private String string(int code) throws RemoteException {
				// Reads the String result, which may be null, then recycles the reply.
				Parcel _reply = call(code);
				try {
					return _reply.readString();
				} finally {
					_reply.recycle();
				}
			}
		}
	}
}
