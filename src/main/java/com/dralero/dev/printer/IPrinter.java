/*
 * Operations of a printer service reachable through Binder: raw byte printing, three
 * image-printing variants, a waiting-timeout setting and a state query, each able to fail with
 * RemoteException. Listener objects travel as binders, so they stay in the caller's process.
 */
package com.dralero.dev.printer;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinter extends IInterface {
    public abstract void print(final byte[] data, final IPrinterStateChangedListener listener) throws RemoteException;
    
    public abstract int getPrintState() throws RemoteException;
    
    public abstract void printBMP(final Bitmap data, final int printMode, final IPrinterStateChangedListener listener) throws RemoteException;
    
    public abstract void printBMPFast(final Bitmap data, final int rotation, final IPrinterStateChangedListener listener) throws RemoteException;
    
    public abstract void setWaitingTimeout(final int ms) throws RemoteException;
    
    public abstract void printBMPFastForCpp(final byte[]data,final int rotation,final IPrinterStateChangedListener listener)throws RemoteException;
}
