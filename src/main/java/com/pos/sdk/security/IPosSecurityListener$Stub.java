/*
 * Receives security callbacks sent over Binder and passes each one to the matching
 * IPosSecurityListener method, which a concrete subclass implements. A caller in another process
 * holds an IPosSecurityListenerProxy. The proxy writes an interface token and the arguments into a
 * Parcel. onTransact checks that token, reads the arguments back in the same order and calls the
 * method. asInterface returns the local object when the binder is in this process, so same-process
 * callers reach the subclass directly without parceling, and it wraps a binder from another
 * process in a new proxy.
 */
package com.pos.sdk.security;

import android.os.IInterface;

public abstract class IPosSecurityListener$Stub extends android.os.Binder implements IPosSecurityListener
{
    /**
     * Must equal the token string the proxy writes with writeInterfaceToken, because
     * enforceInterface in onTransact rejects a parcel whose token differs.
     */
    private static final String DESCRIPTOR = "IPosSecurityListener";

    /** Construct the stub and attach it to the interface. */
    public IPosSecurityListener$Stub() {
        // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
        // find it when the binder lives in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IPosSecurityListener interface,
     * generating a proxy if needed.
     */
    public static IPosSecurityListener asInterface(android.os.IBinder obj) {
        if ((obj == null)) {
            return null;
        }

        // queryLocalInterface returns the registered object only for a binder in this process; for
        // a remote binder it yields null, and a proxy is built below.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

        if (((iin != null) && (iin instanceof IPosSecurityListener))) {
            return ((IPosSecurityListener) iin);
        }

        return new IPosSecurityListenerProxy(obj);
    }

    public android.os.IBinder asBinder() {
        return this;
    }

    /**
     * Codes start at FIRST_CALL_TRANSACTION and rise by one per callback. The proxy sends these
     * same constants, so renumbering only one side would route a call to the wrong method.
     */
    static final int TRANSACTION_onInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onKeyboardShow = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onKeyboardInput = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onPedPinBlockRet = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onPedVerifyPin   = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_onHwSelfCheckRet = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_onHwSensorTriggered = android.os.IBinder.FIRST_CALL_TRANSACTION + 7;
    static final int TRANSACTION_onPedKeyManageRet = android.os.IBinder.FIRST_CALL_TRANSACTION + 8;

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
            throws android.os.RemoteException
    {
        switch (code) {
            // INTERFACE_TRANSACTION asks for the descriptor, and it is answered without a token
            // check.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onInfo: {
                data.enforceInterface(DESCRIPTOR);

                // Reads must follow the proxy's write order exactly: two ints here, op then info.
                int op = data.readInt();
                int info = data.readInt();
                onInfo(op, info);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onError: {
                data.enforceInterface(DESCRIPTOR);

                int op = data.readInt();
                int error = data.readInt();
                onError(op, error);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onKeyboardShow: {
                data.enforceInterface(DESCRIPTOR);

                // createByteArray reads the length-prefixed array that writeByteArray wrote. An
                // array the proxy wrote as null comes back as null, so implementations may receive
                // null.
                byte[] keyBitmap = data.createByteArray();
                int keyNum = data.readInt();
                onKeyboardShow(keyBitmap, keyNum);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onKeyboardInput: {
                data.enforceInterface(DESCRIPTOR);

                int keyValue = data.readInt();
                onKeyboardInput(keyValue);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onPedPinBlockRet: {
                data.enforceInterface(DESCRIPTOR);

                int pedErrCode = data.readInt();
                // Here the int comes before the array, the reverse of onKeyboardShow, matching the
                // proxy's order for this call.
                byte[] pinBlock = data.createByteArray();
                onPedPinBlockRet(pedErrCode, pinBlock);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onPedVerifyPin: {
                data.enforceInterface(DESCRIPTOR);

                int retStatus = data.readInt();
                byte[] respPinWff = data.createByteArray();
                onPedVerifyPin(retStatus, respPinWff);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onHwSelfCheckRet: {
                data.enforceInterface(DESCRIPTOR);

                int rel = data.readInt();
                int status = data.readInt();
                onHwSelfCheckRet(rel, status);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onHwSensorTriggered: {
                data.enforceInterface(DESCRIPTOR);

                int sensorMask = data.readInt();
                // Two arrays follow the mask, voltage data first and then the time stamp; swapping
                // these reads would swap their contents.
                byte[] voltageData = data.createByteArray();
                byte[] timeStamp = data.createByteArray();
                onHwSensorTriggered(sensorMask, voltageData, timeStamp);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onPedKeyManageRet: {
                data.enforceInterface(DESCRIPTOR);

                int ret = data.readInt();
                onPedKeyManageRet(ret);
                reply.writeNoException();
                return true;
            }
        }

        // Codes not matched above fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
