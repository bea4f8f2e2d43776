package com.pos.sdk.accessory;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback interface. The Stub dispatches onInfo, onError and onTransmitRawCmdRet as
 * transaction codes 1, 2 and 3.
 */
public interface IPosAccessoryListener extends IInterface {
    /** 
     * 设备的状态信息回调； 
     * what: 状态信息类型 
     * extra: 与不同的 what 相关 
     */
    void onInfo(int what, int extra) throws RemoteException;
    
    /** 
     * 外设的错误信息回调； 
     * what: 错误类型 
     * extra: 与不同的 what 相关 
     */
    void onError(int what, int extra) throws RemoteException;
    
    /** 
     * 发送原始命令的返回数据回调；
     * data： 返回的数据
     */
    void onTransmitRawCmdRet(byte[] data) throws RemoteException;
}
