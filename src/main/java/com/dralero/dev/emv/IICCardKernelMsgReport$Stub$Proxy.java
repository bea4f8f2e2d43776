/*
 * Client end of the kernel report callback. kernelMsgReport writes a type byte and a data array
 * after the interface token, transacts synchronously and rethrows any exception the receiver
 * reported, recycling both parcels either way.
 */
package com.dralero.dev.emv;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Kernel-side proxy of the report callback. It writes in the order the Stub reads.
 */
class IICCardKernelMsgReport$Stub$Proxy implements IICCardKernelMsgReport {

    private IBinder mRemote;

    IICCardKernelMsgReport$Stub$Proxy(IBinder remote) {
        mRemote = remote;
    }

    public IBinder asBinder() {
        return mRemote;
    }

    public void kernelMsgReport(byte msgType, byte[] msgData) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IICCardKernelMsgReport$Stub.DESCRIPTOR);
            _data.writeByte(msgType);
            // A null msgData is written as null and reaches the receiver as null.
            _data.writeByteArray(msgData);
            mRemote.transact(IICCardKernelMsgReport$Stub.TRANSACTION_kernelMsgReport, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
