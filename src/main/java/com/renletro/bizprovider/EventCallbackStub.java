/*
 * Client-side receiver for EventCallback: a subclass implements onEvents and onMessage, and
 * onTransact unpacks parcels sent by EventCallbackProxy and calls them. The constructor attaches
 * this object under DESCRIPTOR, so asInterface on a binder from the same process returns the
 * object itself rather than a proxy.
 */
package com.renletro.bizprovider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class EventCallbackStub extends Binder implements
        EventCallback {
    final static String DESCRIPTOR = "cn.weipass.service.bizProvider.IEventCallback";

    /** Construct the stub at attach it to the interface. */
    public EventCallbackStub() {
        // Without this attachment, queryLocalInterface would return null and even in-process
        // callbacks would go through parcels.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.renletro.bizprovider.EventCallback
     * interface, generating a proxy if needed.
     */
    public static EventCallback asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof EventCallback))) {
            return ((EventCallback) iin);
        }
        return new EventCallbackProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION: {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        case TRANSACTION_onEvents: {
            data.enforceInterface(DESCRIPTOR);
            List _arg0;
            // The list written by writeList comes back as an ArrayList; element types beyond the
            // standard parcelable ones must be loadable by the subclass's class loader.
            _arg0 = data.readArrayList(this.getClass().getClassLoader());
            int _arg1;
            _arg1 = data.readInt();
            this.onEvents(_arg0, _arg1);
            return true;
        }
        case TRANSACTION_onMessage: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0;
            _arg0 = data.readString();
            this.onMessage(_arg0);
            return true;
        }
        }
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * These are declared after their use, which Java allows, and their values must match what the
     * proxy sends.
     */
    static final int TRANSACTION_onEvents = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION + 1;

  

}
