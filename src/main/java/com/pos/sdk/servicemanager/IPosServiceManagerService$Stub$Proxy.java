/*
 * Client-side proxy that turns each IPosServiceManagerService query into a Binder transaction on
 * the remote object it was built with. Every method follows the same sequence: obtain request and
 * reply parcels, write the interface token, add any argument, transact with the code defined in
 * the Stub, let readException rethrow a remote failure, decode the boolean reply, and recycle both
 * parcels in finally. The token string, argument order and codes must match what the Stub's
 * onTransact checks and reads, or enforceInterface fails on the service side or the call reaches
 * the wrong method.
 */
package com.pos.sdk.servicemanager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/*package*/ class IPosServiceManagerService$Stub$Proxy implements IPosServiceManagerService
{
    /**
     * Binder handle given by Stub.asInterface when the service lives in another process; asBinder
     * returns it so callers can get back the raw binder.
     */
    private final IBinder mRemote;

    IPosServiceManagerService$Stub$Proxy(IBinder remote)
    {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder()
    {
        return mRemote;
    }

    public String getInterfaceDescriptor()
    {
        // Same string the Stub uses as DESCRIPTOR and that every call writes as its interface
        // token.
        return "IPosServiceManagerService";
    }

    @Override
    public boolean isSupportHwKeypad() throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;

        try
        {
            _data.writeInterfaceToken("IPosServiceManagerService");
            // Flags 0 makes this a synchronous two-way call, so transact blocks until the service
            // has filled _reply.
            mRemote.transact(IPosServiceManagerService$Stub.TRANSACTION_isSupportHwKeypad, _data, _reply, 0);
            // Throws here if the service reported an exception instead of writeNoException, so the
            // int below is read only after a successful call.
            _reply.readException();
            // The Stub writes 1 for true and 0 for false; any nonzero value reads as true.
            _result = _reply.readInt() != 0;
        }
        finally
        {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public boolean isSupportMultiUsersCallback() throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;

        try
        {
            _data.writeInterfaceToken("IPosServiceManagerService");
            mRemote.transact(IPosServiceManagerService$Stub.TRANSACTION_isSupportMultiUsersCallback, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public boolean isSupportSetPrtParamByBatteryLevel() throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;

        try
        {
            _data.writeInterfaceToken("IPosServiceManagerService");
            mRemote.transact(IPosServiceManagerService$Stub.TRANSACTION_isSupportSetPrtParamByBatteryLevel, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public boolean isSupportSetPrtParamByBatteryVoltage() throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;

        try
        {
            _data.writeInterfaceToken("IPosServiceManagerService");
            mRemote.transact(IPosServiceManagerService$Stub.TRANSACTION_isSupportSetPrtParamByBatteryVoltage, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public boolean isSupportCardHotSwapNewKeyEvent() throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;

        try
        {
            _data.writeInterfaceToken("IPosServiceManagerService");
            mRemote.transact(IPosServiceManagerService$Stub.TRANSACTION_isSupportCardHotSwapNewKeyEvent, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public boolean isSupportFeature(String featureStr) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;

        try
        {
            _data.writeInterfaceToken("IPosServiceManagerService");
            // Written right after the token because the Stub reads it with readString in that
            // position; a null string is carried through as null.
            _data.writeString(featureStr);
            mRemote.transact(IPosServiceManagerService$Stub.TRANSACTION_isSupportFeature, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
