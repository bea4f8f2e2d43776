/*
 * Forwards each listener callback to a remote binder. For each call it obtains two parcels, writes
 * the interface token and the arguments in the order the Stub reads them, and sends them under the
 * Stub's transaction code. It then recycles both parcels. IPosSecurityListener$Stub.asInterface
 * creates instances when the binder belongs to another process. The only state kept is the remote
 * binder, and each call uses freshly obtained parcels.
 */
package com.pos.sdk.security;

class IPosSecurityListenerProxy implements IPosSecurityListener
{
    /**
     * The binder that every call is sent to; asBinder hands back this binder rather than the proxy
     * itself.
     */
    private android.os.IBinder mRemote;

    IPosSecurityListenerProxy(android.os.IBinder remote) {
        mRemote = remote;
    }

    public android.os.IBinder asBinder() {
        return mRemote;
    }

    public java.lang.String getInterfaceDescriptor() {
        // Must match the Stub's DESCRIPTOR; the same literal is written as the token in each call
        // below.
        return "IPosSecurityListener";
    }

    /**
     * Sends op and info as two ints under TRANSACTION_onInfo. The other methods follow the same
     * obtain, write, transact and recycle steps, each with its own code and argument order.
     */
    public void onInfo(int op, int info) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();

        try {
            // The token goes first because the Stub's enforceInterface reads it before any
            // argument.
            _data.writeInterfaceToken("IPosSecurityListener");
            _data.writeInt(op);
            _data.writeInt(info);

            // FLAG_ONEWAY: transact returns without waiting for the listener
            // to run. Exceptions thrown by the listener do not come back here.
            mRemote.transact(IPosSecurityListener$Stub.TRANSACTION_onInfo, _data, _reply, android.os.IBinder.FLAG_ONEWAY);

            _reply.readException();
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact throws
            // RemoteException.
            _reply.recycle();
            _data.recycle();
        }
    }

    public void onError(int op, int error) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();

        try {
            _data.writeInterfaceToken("IPosSecurityListener");
            _data.writeInt(op);
            _data.writeInt(error);

            mRemote.transact(IPosSecurityListener$Stub.TRANSACTION_onError, _data, _reply, android.os.IBinder.FLAG_ONEWAY);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void onKeyboardShow(byte[] keyBitmap, int keyNum) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();

        try {
            _data.writeInterfaceToken("IPosSecurityListener");
            // The array goes before the int, matching the Stub's read order for onKeyboardShow.
            // writeByteArray accepts null and marks it, so the Stub gets null back.
            _data.writeByteArray(keyBitmap);
            _data.writeInt(keyNum);

            mRemote.transact(IPosSecurityListener$Stub.TRANSACTION_onKeyboardShow, _data, _reply, android.os.IBinder.FLAG_ONEWAY);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void onKeyboardInput(int keyValue) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();

        try {
            _data.writeInterfaceToken("IPosSecurityListener");
            _data.writeInt(keyValue);

            mRemote.transact(IPosSecurityListener$Stub.TRANSACTION_onKeyboardInput, _data, _reply, android.os.IBinder.FLAG_ONEWAY);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void onPedPinBlockRet(int pedErrCode, byte[] pinBlock) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();

        try {
            _data.writeInterfaceToken("IPosSecurityListener");
            // Int then array here, the reverse of onKeyboardShow.
            _data.writeInt(pedErrCode);
            _data.writeByteArray(pinBlock);

            mRemote.transact(IPosSecurityListener$Stub.TRANSACTION_onPedPinBlockRet, _data, _reply, android.os.IBinder.FLAG_ONEWAY);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void onPedVerifyPin(int retStatus, byte[] rspPinWffBuffer) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();

        try {
            _data.writeInterfaceToken("IPosSecurityListener");
            _data.writeInt(retStatus);
            _data.writeByteArray(rspPinWffBuffer);

            mRemote.transact(IPosSecurityListener$Stub.TRANSACTION_onPedVerifyPin, _data, _reply, android.os.IBinder.FLAG_ONEWAY);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void onHwSelfCheckRet(int rel, int status) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();

        try {
            _data.writeInterfaceToken("IPosSecurityListener");
            _data.writeInt(rel);
            _data.writeInt(status);

            mRemote.transact(IPosSecurityListener$Stub.TRANSACTION_onHwSelfCheckRet, _data, _reply, android.os.IBinder.FLAG_ONEWAY);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void onHwSensorTriggered(int sensorMask, byte[] voltageData, byte[] timeStamp) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();

        try {
            _data.writeInterfaceToken("IPosSecurityListener");
            // The mask goes first, then voltage data and time stamp as two separate
            // length-prefixed arrays.
            _data.writeInt(sensorMask);
            _data.writeByteArray(voltageData);
            _data.writeByteArray(timeStamp);

            mRemote.transact(IPosSecurityListener$Stub.TRANSACTION_onHwSensorTriggered, _data, _reply, android.os.IBinder.FLAG_ONEWAY);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void onPedKeyManageRet(int retStatus) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();

        try {
            _data.writeInterfaceToken("IPosSecurityListener");
            // Only one int travels for this callback, and the Stub passes it to onPedKeyManageRet.
            _data.writeInt(retStatus);

            mRemote.transact(IPosSecurityListener$Stub.TRANSACTION_onPedKeyManageRet, _data, _reply, android.os.IBinder.FLAG_ONEWAY);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
