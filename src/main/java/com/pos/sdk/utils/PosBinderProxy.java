package com.pos.sdk.utils;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side shared by the service Proxies: each call writes the interface token and its
 * arguments, transacts and waits, then reads the reply past its exception header.
 */
public abstract class PosBinderProxy
{
    private final IBinder mRemote;
    private final String mDescriptor;

    protected PosBinderProxy(IBinder remote, String descriptor)
    {
        mRemote = remote;
        mDescriptor = descriptor;
    }

    public IBinder asBinder()
    {
        return mRemote;
    }

    /** A request holding the interface token, then the given ints. */
    protected Parcel data(int... values)
    {
        Parcel _data = Parcel.obtain();
        _data.writeInterfaceToken(mDescriptor);
        for (int v : values)
        {
            _data.writeInt(v);
        }
        return _data;
    }

    /**
     * Transacts and recycles _data. The reply comes back past its exception header, and the
     * caller recycles it; an exception the service reported is thrown here.
     */
    protected Parcel call(int code, Parcel _data) throws RemoteException
    {
        Parcel _reply = Parcel.obtain();
        try
        {
            mRemote.transact(code, _data, _reply, 0);
            _reply.readException();
            return _reply;
        }
        catch (RemoteException | RuntimeException e)
        {
            _reply.recycle();
            throw e;
        }
        finally
        {
            _data.recycle();
        }
    }

    /**
     * Sends a one-way call: transact returns without waiting for the receiver, and nothing comes
     * back.
     */
    protected void callOneway(int code, Parcel _data) throws RemoteException
    {
        try
        {
            mRemote.transact(code, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
            _data.recycle();
        }
    }

    /** Transacts and returns the int result. */
    protected int callInt(int code, Parcel _data) throws RemoteException
    {
        Parcel _reply = call(code, _data);
        try
        {
            return _reply.readInt();
        }
        finally
        {
            _reply.recycle();
        }
    }

    /** Transacts and returns the String result. */
    protected String callString(int code, Parcel _data) throws RemoteException
    {
        Parcel _reply = call(code, _data);
        try
        {
            return _reply.readString();
        }
        finally
        {
            _reply.recycle();
        }
    }

    /**
     * Reads the int result, then the out values the call has, into the caller's objects, and
     * recycles the reply. A null out argument still has its value read, so later values stay
     * aligned.
     */
    protected static int result(Parcel _reply, PosByteArray... outs)
    {
        try
        {
            int _result = _reply.readInt();
            for (PosByteArray out : outs)
            {
                if (0 != _reply.readInt())
                {
                    (out != null ? out : new PosByteArray()).readFromParcel(_reply);
                }
            }
            return _result;
        }
        finally
        {
            _reply.recycle();
        }
    }
}
