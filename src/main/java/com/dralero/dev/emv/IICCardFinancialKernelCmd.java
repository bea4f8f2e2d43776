/*
 * Declares the fifteen remote operations that the Stub serves and the Proxy forwards across
 * processes. Nine take a byte array plus an IICCardKernelMsgReport callback and return an int.
 * Five return a BinderRet that can be null, and resetKernel takes only a single byte.
 */
package com.dralero.dev.emv;

import android.os.IInterface;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

/**
 * Extending IInterface adds asBinder, which the Proxy uses to send callbacks and which clients use
 * to reach the underlying binder.
 */
public interface IICCardFinancialKernelCmd extends IInterface {

    int standardDebitAndCreditStartProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException;

    int offlineAuthStartProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException;

    int standardDebitAndCreditKernelProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException;

    int inputOnlineRespDataInf(byte[] data, IICCardKernelMsgReport r) throws RemoteException;

    int standardDebitAndCreditCompleteProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException;

    int rfPretreatmentProcess(byte[] conf, IICCardKernelMsgReport r) throws RemoteException;

    int rfStartProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException;

    int rfKernelProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException;

    int rfCompleteProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException;

    /**
     * The only BinderRet call that takes no callback, so its sole input is conf.
     */
    BinderRet readKernelData(byte[] conf) throws RemoteException;

    BinderRet readCardLog(byte aid, IICCardKernelMsgReport r) throws RemoteException;

    BinderRet readCardLoadLog(byte logType, byte logList, IICCardKernelMsgReport r) throws RemoteException;

    BinderRet readCardOfflineBalance(byte aid, IICCardKernelMsgReport r) throws RemoteException;

    BinderRet readCardOfflineDoubleBalance(byte aid, IICCardKernelMsgReport r) throws RemoteException;

    int resetKernel(byte type) throws RemoteException;
}
