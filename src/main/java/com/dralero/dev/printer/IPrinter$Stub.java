/*
 * Service-side half of the IPrinter binder interface: a concrete subclass implements the six
 * IPrinter methods, and onTransact decodes each incoming Parcel by transaction code, calls the
 * matching method and writes the reply. asInterface gives callers an IPrinter for any IBinder,
 * either the local object itself or an IPrinter$Stub$Proxy that sends calls back here. The
 * transaction codes and the argument read order form a wire contract shared with the proxy.
 */
package com.dralero.dev.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IPrinter$Stub extends Binder implements IPrinter {
    private static final String DESCRIPTOR = "com.dralero.dev.printer.IPrinter";
    /**
     * These codes are the wire identity of each method; renumbering one breaks any client that
     * sends the old numbers.
     */
    static final int TRANSACTION_print = 1;
    static final int TRANSACTION_getPrintState = 2;
    static final int TRANSACTION_printBMP = 3;
    static final int TRANSACTION_printBMPFast = 4;
    static final int TRANSACTION_setWaitingTimeout = 5;
    static final int TRANSACTION_printBMPFastForCpp = 6; 
    
    public IPrinter$Stub() {
        super();
        // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
        // find it when caller and service share a process.
        this.attachInterface(this, DESCRIPTOR);
    }
    
    public static IPrinter asInterface(final IBinder obj) {
        if (obj == null) {
            return null;
        }
        // In the same process this returns the stub itself, so calls run directly with no
        // parceling; across processes it is null and a proxy is built instead.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof IPrinter) {
            return (IPrinter)iin;
        }
        return new IPrinter$Stub$Proxy(obj);
    }
    
    @Override
    public IBinder asBinder() {
        return this;
    }
    
    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flag) throws RemoteException {
        switch (code) {
            
            // INTERFACE_TRANSACTION is the standard Binder code that asks for the descriptor; it
            // carries no interface token to enforce.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
                
            case TRANSACTION_print:
                // enforceInterface throws SecurityException when the caller's token is not
                // DESCRIPTOR, before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                final byte[] intputData = data.createByteArray();
                final IPrinterStateChangedListener listener = IPrinterStateChangedListener.Stub.asInterface(data.readStrongBinder());
                this.print(intputData, listener);
                reply.writeNoException();
                return true;
                
            case TRANSACTION_getPrintState:
                data.enforceInterface(DESCRIPTOR);
                // writeNoException must precede the result, because the proxy reads the exception
                // header first and then the int.
                final int _result = this.getPrintState();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
                
            case TRANSACTION_printBMP:
                data.enforceInterface(DESCRIPTOR);
                Bitmap printData;
                // The int marker written by the proxy decides whether a Bitmap follows; 0 means
                // null is passed to printBMP.
                if (0 != data.readInt()) {
                    printData = Bitmap.CREATOR.createFromParcel(data);
                }
                else {
                    printData = null;
                }
                final int printMode = data.readInt();
                final IPrinterStateChangedListener listener2 = IPrinterStateChangedListener.Stub.asInterface(data.readStrongBinder());
                this.printBMP(printData, printMode, listener2);
                reply.writeNoException();
                return true;
                
            case TRANSACTION_printBMPFast:
                data.enforceInterface(DESCRIPTOR);
                Bitmap printData2;
                if (0 != data.readInt()) {
                    printData2 = Bitmap.CREATOR.createFromParcel(data);
                }
                else {
                    printData2 = null;
                }
                final int rotation = data.readInt();
                final IPrinterStateChangedListener listener3 = IPrinterStateChangedListener.Stub.asInterface(data.readStrongBinder());
                this.printBMPFast(printData2, rotation, listener3);
                reply.writeNoException();
                return true;
                
            case TRANSACTION_setWaitingTimeout:
                data.enforceInterface(DESCRIPTOR);
                final int ms = data.readInt();
                this.setWaitingTimeout(ms);
                reply.writeNoException();
                return true;
                
            case TRANSACTION_printBMPFastForCpp:
                data.enforceInterface(DESCRIPTOR);
                byte[] bitmapData = data.createByteArray();
                int rotation2 = data.readInt();
                IPrinterStateChangedListener listener4 = IPrinterStateChangedListener.Stub.asInterface(data.readStrongBinder());
                this.printBMPFastForCpp(bitmapData, rotation2,listener4);
                reply.writeNoException();
                return true;
                
            default:
                break;
        }
        // Unknown codes go to Binder's own handling, which answers the Binder system codes and
        // returns false for the rest.
        return super.onTransact(code, data, reply, flag);
    }
}
