/*
 * Callback through which the print service reports events as an integer code plus a string.
 */
package com.renletro.print;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 打印事件回调
 */
public interface EventCallback extends IInterface
{
    public void onEvent(int event, String extra) throws RemoteException;
}
