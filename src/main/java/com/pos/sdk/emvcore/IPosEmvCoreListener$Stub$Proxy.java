/*
 * Client-side proxy that turns calls on IPosEmvCoreListener into binder transactions on a remote
 * object. Each method writes the interface token and its int arguments into a pooled Parcel. It
 * then sends that Parcel under the matching transaction code from IPosEmvCoreListener$Stub and
 * recycles both Parcels in a finally block.
 */
package com.pos.sdk.emvcore;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IPosEmvCoreListener$Stub$Proxy implements IPosEmvCoreListener {
    /**
     * The binder that IPosEmvCoreListener$Stub.asInterface passes in; every call is sent through
     * it, and asBinder returns it.
     */
    private IBinder mRemote;

    IPosEmvCoreListener$Stub$Proxy(IBinder remote) {
        this.mRemote = remote;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return "IPosEmvCoreListener";
    }

    public void onInfo(int what, int extra) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            // The token must be the same string that Stub.onTransact checks with enforceInterface,
            // or the receiver rejects the call.
            data.writeInterfaceToken("IPosEmvCoreListener");
            data.writeInt(what);
            data.writeInt(extra);
            // FLAG_ONEWAY: transact returns without waiting for the listener to run.
            this.mRemote.transact(IPosEmvCoreListener$Stub.TRANSACTION_onInfo, data, reply, IBinder.FLAG_ONEWAY);
            reply.readException();
        } finally {
            // Recycling in finally returns both Parcels to the pool even when transact throws
            // RemoteException.
            reply.recycle();
            data.recycle();
        }

    }

    public void onError(int what, int extra) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("IPosEmvCoreListener");
            data.writeInt(what);
            data.writeInt(extra);
            this.mRemote.transact(IPosEmvCoreListener$Stub.TRANSACTION_onError, data, reply, IBinder.FLAG_ONEWAY);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    public void onCardDetected(int type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("IPosEmvCoreListener");
            data.writeInt(type);
            this.mRemote.transact(IPosEmvCoreListener$Stub.TRANSACTION_onCardDetected, data, reply, IBinder.FLAG_ONEWAY);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }
}
