/*
 * Three callback events that carry only ints, implemented through IPosEmvCoreListener$Stub and
 * called over binder through its proxy.
 */
package com.pos.sdk.emvcore;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPosEmvCoreListener extends IInterface {

    void onInfo(int what, int extra) throws RemoteException;

    void onError(int what, int extra) throws RemoteException;

    void onCardDetected(int type) throws RemoteException;
}
