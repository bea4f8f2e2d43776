/*
 * Service side of BizProviderService: a concrete subclass implements the four methods, and
 * onTransact decodes each incoming Parcel and calls the matching method on this object.
 * asInterface turns a received IBinder into a BizProviderService, using the local object when
 * queryLocalInterface finds one and a BizProviderServiceProxy otherwise. The descriptor and
 * transaction codes here are shared with the proxy, which must write arguments in the order they
 * are read below.
 */
package com.renletro.bizprovider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * <p>
 *  主要用于服务提供着发布接口
 * </p>
 */
public abstract class BizProviderServiceStub extends Binder implements
        BizProviderService {
    static final String DESCRIPTOR = "cn.weipass.service.bizProvider.IBizProviderService";
    /**
     * The codes are consecutive from FIRST_CALL_TRANSACTION, and the proxy sends these same
     * constants, so renumbering one side alone routes calls to the wrong method.
     */
    static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_setOption = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_dispatchRequest = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_cancelRequest = IBinder.FIRST_CALL_TRANSACTION + 3;
    
    /**
     * Cast an IBinder object into an com.renletro.bizprovider.BizProviderService
     * interface, generating a proxy if needed.
     */
    public static BizProviderService asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof BizProviderService))) {
            return ((BizProviderService) iin);
        }
        return new BizProviderServiceProxy(obj);
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION: {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        case TRANSACTION_registerCallback: {
            // Throws if the parcel's interface token differs from DESCRIPTOR, so parcels written
            // for another interface are rejected before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            String _arg0;
            _arg0 = data.readString();
            EventCallback _arg1;
            _arg1 = EventCallbackStub.asInterface(data.readStrongBinder());
            this.registerCallback(_arg0, _arg1);
            return true;
        }
        case TRANSACTION_setOption: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0;
            _arg0 = data.readString();
            int _arg1;
            _arg1 = data.readInt();
            this.setOption(_arg0, _arg1);
            return true;
        }
        case TRANSACTION_dispatchRequest: {
            data.enforceInterface(DESCRIPTOR);
            int _arg0;
            _arg0 = data.readInt();
            String _arg1;
            _arg1 = data.readString();
            Map _arg2;
            // The map is unmarshalled with the class loader of the concrete subclass, which must
            // be able to load any custom value types the caller put in params.
            _arg2 = data.readHashMap(this.getClass().getClassLoader());
            String _arg3;
            _arg3 = data.readString();
            String _arg4;
            _arg4 = data.readString();
            this.dispatchRequest(_arg0, _arg1, _arg2, _arg3, _arg4);
            return true;
        }
        case TRANSACTION_cancelRequest: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0;
            _arg0 = data.readString();
            this.cancelRequest(_arg0);
            return true;
        }
        }
        return super.onTransact(code, data, reply, flags);
    }

  
}
