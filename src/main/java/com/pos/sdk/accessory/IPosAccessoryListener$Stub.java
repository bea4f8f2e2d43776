/*
 * Server-side base for the accessory listener: a subclass implements the three callbacks, and
 * onTransact decodes each incoming Parcel by transaction code and calls them. asInterface gives
 * callers either the local object or a proxy that sends calls over Binder.
 */
package com.pos.sdk.accessory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IPosAccessoryListener$Stub extends Binder implements IPosAccessoryListener {
    private static final String DESCRIPTOR = "IPosAccessoryListener";
    /**
     * These codes must match the ones the proxy sends; the proxy refers to these same constants.
     */
    static final int TRANSACTION_onInfo = 1;
    static final int TRANSACTION_onError = 2;
    static final int TRANSACTION_onTransmitRawCmdRet = 3;

    public IPosAccessoryListener$Stub() {
        // Registers this object under the descriptor so queryLocalInterface can return it
        // directly, without a Binder round trip.
        attachInterface(this, "IPosAccessoryListener");
    }

    public static IPosAccessoryListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("IPosAccessoryListener");
        // No matching local implementation was found, so calls go through a proxy.
        if (iin == null || !(iin instanceof IPosAccessoryListener)) {
            return new IPosAccessoryListener$Stub$Proxy(obj);
        }
        return (IPosAccessoryListener) iin;
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_onInfo:
                data.enforceInterface("IPosAccessoryListener");
                // Java evaluates arguments left to right, so what is read before extra, matching
                // the order in which the proxy writes them.
                onInfo(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_onError:
                data.enforceInterface("IPosAccessoryListener");
                onError(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_onTransmitRawCmdRet:
                data.enforceInterface("IPosAccessoryListener");
                onTransmitRawCmdRet(data.createByteArray());
                reply.writeNoException();
                return true;
            // INTERFACE_TRANSACTION
            case INTERFACE_TRANSACTION:
                // Answers the generic descriptor query with the interface name.
                reply.writeString("IPosAccessoryListener");
                return true;
            default:
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
