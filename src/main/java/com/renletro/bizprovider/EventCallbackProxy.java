package com.renletro.bizprovider;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class EventCallbackProxy implements EventCallback {
	
	private IBinder remote;

	EventCallbackProxy(IBinder remote) {
        this.remote = remote;
    }
	
	 @Override
	 public IBinder asBinder() {
        return remote;
   	}
	 @Override
     public void onEvents(List params, int resultCode) throws RemoteException {
         Parcel _data = Parcel.obtain();
         try {
             _data.writeInterfaceToken(EventCallbackStub.DESCRIPTOR);
             _data.writeList(params);
             _data.writeInt(resultCode);
             // FLAG_ONEWAY has the value 0x01 that onMessage uses, so both calls return without
             // waiting for the client to handle them.
             remote.transact(EventCallbackStub.TRANSACTION_onEvents, _data, null, IBinder.FLAG_ONEWAY);
         } finally {
             _data.recycle();
         }
     }

       @Override
    public void onMessage(String json) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(EventCallbackStub.DESCRIPTOR);
            _data.writeString(json);
            remote.transact(EventCallbackStub.TRANSACTION_onMessage, _data, null,
                    0x01);
        } finally {
            _data.recycle();
        }
    }

    
}
