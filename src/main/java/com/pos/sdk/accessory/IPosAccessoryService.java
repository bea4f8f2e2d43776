/*
 * Defines the remote calls of the accessory service and the Binder plumbing that carries them
 * between processes. A client gets an IPosAccessoryService from Stub.asInterface, which returns a
 * Proxy for a remote binder; each Proxy method fills a Parcel, transacts under a fixed code and
 * reads the reply. On the service side, Stub.onTransact switches on that code, unpacks the
 * arguments in the same order, calls the abstract method and writes the reply. The code numbers
 * and the argument order form the whole wire contract, so the Proxy, the Stub and the service
 * process must agree on them.
 */
package com.pos.sdk.accessory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pos.sdk.utils.PosBinderProxy;
import com.pos.sdk.utils.PosByteArray;

/**
 * Binder contract of the accessory service "com.pos.service.accessory". Transactions are numbered
 * from FIRST_CALL_TRANSACTION in the order the methods are declared here. A PosByteArray argument
 * is an out value: the caller sends nothing for it and the service's value comes back after the
 * int result, behind a presence flag.
 */
public interface IPosAccessoryService extends IInterface {
    /**
     * The time bytes are sent as one byte array, and the Stub writes nothing after the
     * no-exception header.
     */
    void setDateTime(byte[] time) throws RemoteException;

    byte[] getDateTime() throws RemoteException;

    String getSpVersion() throws RemoteException;

    String getApVersion() throws RemoteException;

    String getSdkVersion() throws RemoteException;

    /**
     * Unlike the other three version getters, this one sends an argument: versionType is the
     * single int the Stub reads before calling it.
     */
    String getVersion(int versionType) throws RemoteException;

    void setLed(int color, boolean onOff) throws RemoteException;

    void setLedFlash(int color, int onTime, int offTime) throws RemoteException;

    /**
     * isFreq travels as an int, 1 or 0, and the Stub turns any non-zero value back into true.
     */
    void setBeep(boolean isFreq, int freHz, int duratMs) throws RemoteException;

    void setRFRegister(int type, int regAddr, int value) throws RemoteException;

    /**
     * addr goes out as a byte array; retBuf is never written to the request and is only filled
     * from the reply.
     */
    int getRFRegister(byte[] addr, PosByteArray retBuf) throws RemoteException;

    int getAttackedLogs(byte[] input, PosByteArray output) throws RemoteException;

    int switchI2CInteractive(byte[] psamId, PosByteArray switchStatus) throws RemoteException;

    /**
     * isSync is written as an int before rawCmd, and the Stub reads them in that order.
     */
    int transmitRawCmd(boolean isSync, byte[] rawCmd, PosByteArray rspBuf) throws RemoteException;

    /**
     * Returns its int directly in the reply, with no out value behind it, unlike getRFRegister.
     */
    int getRFRegisterValue(int cmmand, int addr) throws RemoteException;

    /**
     * The listener crosses as a strong binder, and the Stub rebuilds an interface object from it
     * on its side.
     */
    void registerListener(IPosAccessoryListener listener) throws RemoteException;

    void unregisterListener(IPosAccessoryListener listener) throws RemoteException;

    /**
     * Service-side base class. onTransact reads each call's arguments in the order the Proxy
     * writes them and writes back the no-exception header, then the result and any out value.
     */
    public static abstract class Stub extends Binder implements IPosAccessoryService {
        /**
         * Interface token: asInterface looks it up locally and enforceInterface checks incoming
         * calls against it, so it must match the token the Proxy hands to its base class.
         */
        private static final String DESCRIPTOR = "IPosAccessoryService";

        public Stub() {
            // Registering this object under the token lets asInterface, given this same binder
            // in-process, return the Stub itself and skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a Proxy; null for a null binder.
         */
        public static IPosAccessoryService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface yields an object only when the binder lives in this process; the
            // instanceof test keeps out a different type registered under the same token.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IPosAccessoryService)) {
                return (IPosAccessoryService) iin;
            }
            // Remote binder: every call from here on goes through Parcels.
            return new IPosAccessoryService.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Binder's standard interface query, answered before the token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range, such as the system's own transactions, go to
            // Binder's default handling; the test uses the lowest and highest transaction
            // constants as its bounds.
            if (code < TRANSACTION_setDateTime || code > TRANSACTION_unregisterListener) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the caller's token differs, so a Parcel built for another interface is
            // never parsed as one of these calls.
            data.enforceInterface(DESCRIPTOR);
            // Created for every call, but it is sent back only by the four calls that reach the
            // shared tail below.
            PosByteArray out = new PosByteArray();
            int _result;
            switch (code) {
                case TRANSACTION_setDateTime:
                    setDateTime(data.createByteArray());
                    // No result and no out value, so the reply ends right after the exception
                    // header.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getDateTime: {
                    byte[] time = getDateTime();
                    reply.writeNoException();
                    reply.writeByteArray(time);
                    return true;
                }
                case TRANSACTION_getSpVersion:
                case TRANSACTION_getApVersion:
                case TRANSACTION_getSdkVersion:
                case TRANSACTION_getVersion: {
                    // The four version calls share one reply shape, header then a string, and only
                    // getVersion reads an argument.
                    String version = (code == TRANSACTION_getSpVersion) ? getSpVersion()
                            : (code == TRANSACTION_getApVersion) ? getApVersion()
                            : (code == TRANSACTION_getSdkVersion) ? getSdkVersion()
                            : getVersion(data.readInt());
                    reply.writeNoException();
                    reply.writeString(version);
                    return true;
                }
                case TRANSACTION_setLed: {
                    int color = data.readInt();
                    // Booleans travel as ints; any non-zero value counts as true.
                    setLed(color, 0 != data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLedFlash: {
                    // Arguments are read in declaration order into locals, which matches the order
                    // the Proxy passes to data(color, onTime, offTime).
                    int color = data.readInt();
                    int onTime = data.readInt();
                    setLedFlash(color, onTime, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBeep: {
                    boolean isFreq = 0 != data.readInt();
                    int freHz = data.readInt();
                    setBeep(isFreq, freHz, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRFRegister: {
                    int type = data.readInt();
                    int regAddr = data.readInt();
                    setRFRegister(type, regAddr, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerListener:
                case TRANSACTION_unregisterListener: {
                    // Both codes carry just a binder; the branch only decides which method
                    // receives the listener built from it.
                    IPosAccessoryListener listener = IPosAccessoryListener$Stub.asInterface(data.readStrongBinder());
                    if (code == TRANSACTION_registerListener) {
                        registerListener(listener);
                    } else {
                        unregisterListener(listener);
                    }
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRFRegisterValue: {
                    int cmmand = data.readInt();
                    // This call has an int result but no out value, so it replies here instead of
                    // using the shared tail.
                    _result = getRFRegisterValue(cmmand, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // This case, the next two and the default break out to the shared tail, which
                // writes the result and the out value.
                case TRANSACTION_getRFRegister:
                    _result = getRFRegister(data.createByteArray(), out);
                    break;
                case TRANSACTION_getAttackedLogs:
                    _result = getAttackedLogs(data.createByteArray(), out);
                    break;
                case TRANSACTION_switchI2CInteractive:
                    _result = switchI2CInteractive(data.createByteArray(), out);
                    break;
                // The range check and the cases above leave only TRANSACTION_transmitRawCmd for
                // this branch; its int flag is read before the byte array.
                default: {
                    boolean isSync = 0 != data.readInt();
                    _result = transmitRawCmd(isSync, data.createByteArray(), out);
                    break;
                }
            }
            // Shared reply: header, int result, presence flag 1, then the out array's contents, in
            // the order the Proxy reads them.
            reply.writeNoException();
            reply.writeInt(_result);
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE marks the write as a return value rather than an
            // argument.
            out.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's declaration position; a client and
         * a service built with different numbering would run the wrong methods.
         */
        static final int TRANSACTION_setDateTime = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_getDateTime = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getSpVersion = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getApVersion = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getSdkVersion = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setLed = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setLedFlash = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setBeep = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_setRFRegister = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getRFRegister = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getAttackedLogs = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_switchI2CInteractive = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_transmitRawCmd = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getRFRegisterValue = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 15);
        /**
         * onTransact's range test takes setDateTime and unregisterListener as its bounds, so a new
         * code past this one would go to Binder's default handler unless that test changes.
         */
        static final int TRANSACTION_unregisterListener = (IBinder.FIRST_CALL_TRANSACTION + 16);

        /**
         * Client side: writes the interface token and the arguments, transacts and waits, then
         * reads the result and any out value in the order the Stub wrote them.
         */
        static class Proxy extends PosBinderProxy implements IPosAccessoryService {
            Proxy(IBinder remote) {
                // Hands the remote binder and the interface token to PosBinderProxy, which the
                // calls below rely on.
                super(remote, DESCRIPTOR);
            }

            /** Sends a command array; the out value is read into out when the caller gave one. */
            private int exchange(int code, Parcel _data, byte[] in, PosByteArray out) throws RemoteException {
                // The array goes after any ints the caller already put in _data, matching the
                // Stub, which reads those ints first.
                _data.writeByteArray(in);
                return result(call(code, _data), out);
            }

            public void setDateTime(byte[] time) throws RemoteException {
                Parcel _data = data();
                _data.writeByteArray(time);
                // The reply holds only the exception header, so it is recycled unread.
                call(Stub.TRANSACTION_setDateTime, _data).recycle();
            }

            public byte[] getDateTime() throws RemoteException {
                Parcel _reply = call(Stub.TRANSACTION_getDateTime, data());
                // The finally returns the Parcel to its pool even when reading the array throws.
                try {
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                }
            }

            public String getSpVersion() throws RemoteException {
                return callString(Stub.TRANSACTION_getSpVersion, data());
            }

            public String getApVersion() throws RemoteException {
                return callString(Stub.TRANSACTION_getApVersion, data());
            }

            public String getSdkVersion() throws RemoteException {
                return callString(Stub.TRANSACTION_getSdkVersion, data());
            }

            public String getVersion(int versionType) throws RemoteException {
                // versionType is the only argument any of the four version calls sends.
                return callString(Stub.TRANSACTION_getVersion, data(versionType));
            }

            public void setLed(int color, boolean onOff) throws RemoteException {
                // onOff is sent as 1 or 0, after color.
                call(Stub.TRANSACTION_setLed, data(color, onOff ? 1 : 0)).recycle();
            }

            public void setLedFlash(int color, int onTime, int offTime) throws RemoteException {
                call(Stub.TRANSACTION_setLedFlash, data(color, onTime, offTime)).recycle();
            }

            public void setBeep(boolean isFreq, int freHz, int duratMs) throws RemoteException {
                // isFreq leads as 1 or 0, then the frequency and the duration, the order the Stub
                // reads them.
                call(Stub.TRANSACTION_setBeep, data(isFreq ? 1 : 0, freHz, duratMs)).recycle();
            }

            public void setRFRegister(int type, int regAddr, int value) throws RemoteException {
                call(Stub.TRANSACTION_setRFRegister, data(type, regAddr, value)).recycle();
            }

            public int getRFRegister(byte[] addr, PosByteArray retBuf) throws RemoteException {
                // No ints precede addr, so data() is called with no arguments.
                return exchange(Stub.TRANSACTION_getRFRegister, data(), addr, retBuf);
            }

            public int getAttackedLogs(byte[] input, PosByteArray output) throws RemoteException {
                return exchange(Stub.TRANSACTION_getAttackedLogs, data(), input, output);
            }

            public int switchI2CInteractive(byte[] psamId, PosByteArray switchStatus) throws RemoteException {
                return exchange(Stub.TRANSACTION_switchI2CInteractive, data(), psamId, switchStatus);
            }

            public int transmitRawCmd(boolean isSync, byte[] rawCmd, PosByteArray rspBuf) throws RemoteException {
                // isSync goes into data(...) before exchange appends rawCmd, giving the
                // int-then-array order the Stub's default branch reads.
                return exchange(Stub.TRANSACTION_transmitRawCmd, data(isSync ? 1 : 0), rawCmd, rspBuf);
            }

            public int getRFRegisterValue(int cmmand, int addr) throws RemoteException {
                // callInt fits this call because the Stub writes only the int result after the
                // header.
                return callInt(Stub.TRANSACTION_getRFRegisterValue, data(cmmand, addr));
            }

            public void registerListener(IPosAccessoryListener listener) throws RemoteException {
                Parcel _data = data();
                // A null listener is sent as a null binder rather than failing on the client side.
                _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                call(Stub.TRANSACTION_registerListener, _data).recycle();
            }

            public void unregisterListener(IPosAccessoryListener listener) throws RemoteException {
                Parcel _data = data();
                _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                call(Stub.TRANSACTION_unregisterListener, _data).recycle();
            }
        }
    }
}
