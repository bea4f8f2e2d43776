/*
 * Sends print events back to a remote EventCallback as one-way binder calls.
 */
package com.renletro.print;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class EventCallbackProxy implements EventCallback
{
    private IBinder binder;
    
    EventCallbackProxy(IBinder binder)
    {
        this.binder = binder;
    }
    
    public IBinder asBinder()
    {
        return binder;
    }
    
    @Override public void onEvent(int event, String extra) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("cn.weipass.service.print.IEventCallback");
            _data.writeInt(event);
            _data.writeString(extra);
            // FLAG_ONEWAY with no reply parcel: the call returns without waiting for the receiver,
            // and exceptions on the receiving side are not reported back.
            binder.transact(1, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
