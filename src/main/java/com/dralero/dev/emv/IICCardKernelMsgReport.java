package com.dralero.dev.emv;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback through which the card kernel service reports the progress of a kernel call: a
 * message type and the data that goes with it.
 */
public interface IICCardKernelMsgReport extends IInterface {

    void kernelMsgReport(byte msgType, byte[] msgData) throws RemoteException;
}
