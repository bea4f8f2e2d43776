/*
 * Client-side Binder proxy for the accessory listener. Each callback writes the interface token
 * and its arguments into a Parcel and sends them under the matching transaction code from
 * IPosAccessoryListener$Stub, whose onTransact reads them back in the same order. All three calls
 * are oneway.
 */
package com.pos.sdk.accessory;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IPosAccessoryListener$Stub$Proxy implements IPosAccessoryListener {
    private IBinder mRemote;

    IPosAccessoryListener$Stub$Proxy(IBinder remote) {
        this.mRemote = remote;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return "IPosAccessoryListener";
    }

    public void onInfo(int what, int extra) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token must equal the descriptor that the stub checks with enforceInterface, or
            // the receiving side rejects the call.
            _data.writeInterfaceToken("IPosAccessoryListener");
            _data.writeInt(what);
            _data.writeInt(extra);
            // FLAG_ONEWAY: transact returns without waiting for the callback to run.
            this.mRemote.transact(IPosAccessoryListener$Stub.TRANSACTION_onInfo, _data, _reply, IBinder.FLAG_ONEWAY);
            // A oneway call gets no reply data, so this reads an empty parcel and reports no
            // error.
            _reply.readException();
        } finally {
            // Recycling inside finally returns both parcels to the pool even when transact throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    public void onError(int what, int extra) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("IPosAccessoryListener");
            _data.writeInt(what);
            _data.writeInt(extra);
            this.mRemote.transact(IPosAccessoryListener$Stub.TRANSACTION_onError, _data, _reply, IBinder.FLAG_ONEWAY);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void onTransmitRawCmdRet(byte[] data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("IPosAccessoryListener");
            // writeByteArray stores the length before the bytes and writes a null array as length
            // -1, which createByteArray on the receiving side turns back into null.
            _data.writeByteArray(data);
            this.mRemote.transact(IPosAccessoryListener$Stub.TRANSACTION_onTransmitRawCmdRet, _data, _reply, IBinder.FLAG_ONEWAY);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
