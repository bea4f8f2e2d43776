/*
 * Receiving side of the listener binder interface: a subclass supplies onInfo, onError and
 * onCardDetected, and incoming transactions are decoded and dispatched to them. asInterface
 * chooses between a same-process object and a proxy. The transaction codes here must match the
 * ones the proxy sends.
 */
package com.pos.sdk.emvcore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IPosEmvCoreListener$Stub extends Binder implements IPosEmvCoreListener {
    private static final String DESCRIPTOR = "IPosEmvCoreListener";
    static final int TRANSACTION_onInfo = 1;
    static final int TRANSACTION_onError = 2;
    static final int TRANSACTION_onCardDetected = 3;

    /**
     * Registers this object under the descriptor so that queryLocalInterface in asInterface finds
     * it within the same process.
     */
    public IPosEmvCoreListener$Stub() {
        this.attachInterface(this, "IPosEmvCoreListener");
    }

    public static IPosEmvCoreListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            // Use the local object when in the same process, otherwise wrap the binder in a proxy
            IInterface iin = obj.queryLocalInterface("IPosEmvCoreListener");
            return iin != null && iin instanceof IPosEmvCoreListener?(IPosEmvCoreListener)iin:new IPosEmvCoreListener$Stub$Proxy(obj);
        }
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_onInfo:
                data.enforceInterface("IPosEmvCoreListener");
                // Arguments are read in the order the proxy wrote them, what first and then extra;
                // swapping the two reads would swap the values.
                this.onInfo(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_onError:
                data.enforceInterface("IPosEmvCoreListener");
                this.onError(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_onCardDetected:
                data.enforceInterface("IPosEmvCoreListener");
                this.onCardDetected(data.readInt());
                reply.writeNoException();
                return true;
            // Answers a descriptor query with the interface name, without any token check.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("IPosEmvCoreListener");
                return true;
            default:
                // Codes not listed here go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
