/*
 * Receiving side of print event callbacks: a subclass implements onEvent, and onTransact unpacks
 * code 1 into that call. The constructor attaches this object under the descriptor, so asInterface
 * on this same object returns it directly instead of wrapping it in EventCallbackProxy.
 */
package com.renletro.print;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class EventCallbackStub extends Binder implements EventCallback{
    public EventCallbackStub()
    {
        // Without this, queryLocalInterface would find no local owner, and asInterface would build
        // a proxy even within the process.
        this.attachInterface(this, "cn.weipass.service.print.IEventCallback");
    }
    
    public static EventCallback asInterface(IBinder obj)
    {
        if ((obj==null)) return null;
        IInterface iin = obj.queryLocalInterface("cn.weipass.service.print.IEventCallback");
        if (((iin!=null)&&(iin instanceof EventCallback)))
        {
            return ((EventCallback)iin);
        }
        return new EventCallbackProxy(obj);
    }
    
    public IBinder asBinder()
    {
        return this;
    }
    
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code)
        {
            case INTERFACE_TRANSACTION:
            {
                reply.writeString("cn.weipass.service.print.IEventCallback");
                return true;
            }
            case 1:
            {
                // one-way call: no reply is written
                data.enforceInterface("cn.weipass.service.print.IEventCallback");
                int event = data.readInt();
                // The event int comes first, then the extra string, in the order the proxy writes
                // them.
                String extra = data.readString();
                this.onEvent(event, extra);
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
