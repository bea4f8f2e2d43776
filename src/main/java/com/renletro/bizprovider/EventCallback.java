/*
 * Callback interface a client registers with the provider service, which reports events as a list
 * plus a result code, or as a JSON string.
 */
package com.renletro.bizprovider;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface EventCallback extends IInterface {
    /**
     * 
     * <p>
     * 接收服务端发送的事件
     * </p>
     * 
     */
    public void onEvents(List params, int resultCode)
            throws RemoteException;

    /**
     * 服务端返回消息
     */
    public void onMessage(String json) throws RemoteException;
}
