/*
 * Client side of the BizProviderService binder interface. Each method packs its arguments into a
 * Parcel headed by the stub's descriptor token. It then sends the Parcel to the remote binder
 * under the transaction code that the stub's onTransact switches on. All calls are one-way, so no
 * reply parcel is used and nothing comes back. The write order in each method must match the read
 * order in BizProviderServiceStub.
 */
package com.renletro.bizprovider;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * <p>
 * 主要用于服务提供着发布接口
 * </p>
 */
class BizProviderServiceProxy implements BizProviderService {
    /**
     * Binder the calls are sent to; asBinder also hands it out, so passing this proxy elsewhere
     * passes on the same remote object.
     */
    private IBinder remote;

    BizProviderServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void registerCallback(String serviceCode, EventCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(BizProviderServiceStub.DESCRIPTOR);
            _data.writeString(serviceCode);
            _data.writeStrongBinder((((callback != null)) ? (callback.asBinder())
                    : (null)));
            // Flag 0x01 is IBinder.FLAG_ONEWAY, so transact returns without waiting for the
            // service, and the null reply parcel is never filled.
            remote.transact(
                    BizProviderServiceStub.TRANSACTION_registerCallback,
                    _data, null, 0x01);
        } finally {
            // The Parcel is recycled in finally so the pooled Parcel goes back even when transact
            // throws RemoteException.
            _data.recycle();
        }
    }

    @Override
    public void setOption(String serviceCode, int option) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(BizProviderServiceStub.DESCRIPTOR);
            _data.writeString(serviceCode);
            _data.writeInt(option);
            remote.transact(BizProviderServiceStub.TRANSACTION_setOption, _data,
                    null, 0x01);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void dispatchRequest(int taskId, String serviceCode, Map params,
            String returnCallback, String packageName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(BizProviderServiceStub.DESCRIPTOR);
            _data.writeInt(taskId);
            _data.writeString(serviceCode);
            _data.writeMap(params);
            _data.writeString(returnCallback);
            _data.writeString(packageName);
            remote.transact(
                    BizProviderServiceStub.TRANSACTION_dispatchRequest, _data,
                    null, 0x01);
        } finally {
            _data.recycle();
        }
    }

    /**
     * 取消当前任务
     */
    @Override
    public void cancelRequest(String taskId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(BizProviderServiceStub.DESCRIPTOR);
            _data.writeString(taskId);
            remote.transact(BizProviderServiceStub.TRANSACTION_cancelRequest,
                    _data, null, 0x01);
        
        } finally {
            _data.recycle();
        }
    }


   
}
