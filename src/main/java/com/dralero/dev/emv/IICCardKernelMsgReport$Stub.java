/*
 * Receiving end of the kernel report callback. An instance registers itself under its descriptor,
 * and onTransact unpacks a type byte and a data array and passes them to the subclass's
 * kernelMsgReport.
 */
package com.dralero.dev.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Caller-side base class of the kernel's report callback. The kernel service reaches it through
 * asInterface and onTransact hands each report to kernelMsgReport.
 */
public abstract class IICCardKernelMsgReport$Stub extends Binder implements IICCardKernelMsgReport {

    /**
     * The Proxy writes this same string as the token, so the two must match.
     */
    static final String DESCRIPTOR = "com.dralero.dev.emv.IICCardKernelMsgReport";
    static final int TRANSACTION_kernelMsgReport = IBinder.FIRST_CALL_TRANSACTION + 0x00;

    public IICCardKernelMsgReport$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the object itself when it lives in this process, and
     * otherwise a new Proxy around the binder.
     */
    public static IICCardKernelMsgReport asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof IICCardKernelMsgReport))) {
            return ((IICCardKernelMsgReport) iin);
        }
        return new IICCardKernelMsgReport$Stub$Proxy(obj);
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return (true);
            }
            case TRANSACTION_kernelMsgReport: {
                // Reads the token first, then the type byte, then the array, in the order the
                // Proxy writes them; a null array stays null.
                data.enforceInterface(DESCRIPTOR);
                byte msgType = data.readByte();
                byte[] msgData = data.createByteArray();
                this.kernelMsgReport(msgType, msgData);
                reply.writeNoException();
                return (true);
            }
        }
        // Other codes go to Binder.onTransact.
        return (super.onTransact(code, data, reply, flags));
    }
}
