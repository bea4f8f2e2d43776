/*
 * Defines a Binder IPC contract for counting printers, reading a printer's info and state, and
 * creating or removing per-printer client objects. The serving side subclasses Stub, and the
 * calling side talks through a Proxy. Callers obtain an instance through Stub.asInterface, which
 * returns the object directly within one process or wraps the remote binder in a Proxy. Each Proxy
 * method writes the interface token and its arguments into a Parcel, sends it with a transaction
 * code, then reads an exception marker and the result. Stub.onTransact reads the same fields in
 * the same order and calls the implementation, so both sides must agree on descriptor, codes and
 * field order.
 */
package com.pos.sdk.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPosPrinterService extends IInterface {
    /**
     * Obtain the number of printers.
     *
     * @return the number of printers
     * @throws android.os.RemoteException : remote service error
     */
    int getNumberOfPrinters() throws RemoteException;

    /**
     * Obtain specific printer's hardware capabilities.
     *
     * @param printerIdx : printer index.
     * @param printerinfo: the structure of printer info
     * @throws android.os.RemoteException : remote service error
     */
    void getPrinterInfo(final int printerIdx, final PosPrinterInfo printerinfo) throws RemoteException;

    /**
     * Obtain specific printer's print state info.
     *
     * @param printerIdx : printer index
     * @return PosPrintStateInfo
     * @throws android.os.RemoteException : remote service error
     */
    PosPrintStateInfo getPrintStateInfo(final int printerIdx) throws RemoteException;

    /**
     * Create printer client.
     *
     * @param printerIdx : printer index
     * @param printertoken : client token
     * @return the printer client
     * @throws android.os.RemoteException : remote service error
     */
    IPosPrinterClient createPrinter(final int printerIdx, final IBinder printertoken) throws RemoteException;

    /**
     * Remove printer client.
     *
     * @param printer : printer client
     * @param printertoken : client token
     * @throws android.os.RemoteException : remote service error
     */
    void removePrinter(final IPosPrinterClient printer, final IBinder printertoken) throws RemoteException;

    /**
     * Subclassed by the service implementation; attachInterface registers this object under
     * DESCRIPTOR so queryLocalInterface can find it and in-process callers skip parceling
     * entirely.
     */
    public static abstract class Stub extends Binder implements IPosPrinterService {
        /**
         * Sent as the interface token by every Proxy call and checked by enforceInterface in every
         * Stub case, so both ends must use the same string; it is also the reply to
         * INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "IPosPrinterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        /**
         * Returns null for a null binder, or the local implementation when the binder lives in
         * this process and implements this interface. Otherwise it returns a new Proxy that
         * forwards each call over the binder.
         */
        public static IPosPrinterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && ((iin instanceof IPosPrinterService))) {
                return (IPosPrinterService)iin;
            }
            return new IPosPrinterService.Stub.Proxy(obj);
        }
        public IBinder asBinder() {
            return this;
        }
        /**
         * Dispatches an incoming call by code. Each handled case checks the token, reads arguments
         * in the order the Proxy wrote them, calls the implementation, writes a no-exception
         * marker before the result, and returns true. Other codes go to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            int printerIdx=0;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getNumberOfPrinters:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getNumberOfPrinters();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPrinterInfo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    printerIdx = data.readInt();
                    // The caller's object is never sent; a fresh instance is filled by the
                    // implementation and its fields are written back after a 1 flag, which the
                    // Proxy checks before reading them.
                    PosPrinterInfo _result = new PosPrinterInfo();
                    getPrinterInfo(printerIdx, _result);
                    reply.writeNoException();
                    if((_result != null)){
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else{
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getPrintStateInfo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    printerIdx = data.readInt();
                    PosPrintStateInfo _result = getPrintStateInfo(printerIdx);
                    reply.writeNoException();
                    // A leading 1 or 0 tells the Proxy whether a PosPrintStateInfo follows or the
                    // result is null.
                    if((_result != null)){
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else{
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_createPrinter:
                {
                    data.enforceInterface(DESCRIPTOR);
                    printerIdx = data.readInt();
                    final IBinder _arg1;
                    _arg1 = data.readStrongBinder();
                    IPosPrinterClient _result;
                    _result = createPrinter(printerIdx, _arg1);
                    reply.writeNoException();
                    // The client goes back as a binder so the caller gets a handle to it; a null
                    // client is encoded as a null binder.
                    reply.writeStrongBinder(((_result != null) ? _result.asBinder() : null));
                    return true;
                }
                case TRANSACTION_removePrinter:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IPosPrinterClient _arg0;
                    // The client binder the caller sent, which may be null, is wrapped through
                    // IPosPrinterClient's asInterface before being passed with the token to the
                    // implementation.
                    _arg0 = IPosPrinterClient.Stub.asInterface(data.readStrongBinder());
                    final IBinder _arg1;
                    _arg1 = data.readStrongBinder();
                    removePrinter(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0 to 4, e.g. createPrinter is
         * FIRST_CALL_TRANSACTION + 3; Proxy and Stub share these constants, so reordering or
         * inserting one breaks any peer built with a different numbering.
         */
        static final int TRANSACTION_getNumberOfPrinters = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_getPrinterInfo = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getPrintStateInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_createPrinter = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_removePrinter = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Every method obtains a request and a reply Parcel and recycles both in a finally block,
         * so they return to the pool even when transact or readException throws.
         */
        private static class Proxy implements IPosPrinterService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }
            public int getNumberOfPrinters() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getNumberOfPrinters, _data, _reply, 0);
                    // Rethrows any exception the service recorded in place of a result, so the int
                    // is read only on success.
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            public void getPrinterInfo(final int printerIdx, final PosPrinterInfo printerinfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(printerIdx);
                    mRemote.transact(Stub.TRANSACTION_getPrinterInfo, _data, _reply, 0);
                    _reply.readException();
                    // Fills the caller's object in place only when the service sent the 1 flag; if
                    // printerinfo is null the returned fields are left unread and discarded.
                    if ((0 != _reply.readInt()) && (printerinfo != null)) {
                        printerinfo.readFromParcel(_reply);
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public PosPrintStateInfo getPrintStateInfo(final int printerIdx) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PosPrintStateInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(printerIdx);
                    mRemote.transact(Stub.TRANSACTION_getPrintStateInfo, _data, _reply, 0);
                    _reply.readException();
                    if(0 != _reply.readInt()){
                        // Builds a new object from the reply rather than updating one, and returns
                        // null when the service sent the 0 flag.
                        _result = (PosPrintStateInfo)PosPrintStateInfo.CREATOR.createFromParcel(_reply);
                    }
                    else{
                        _result = null;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public IPosPrinterClient createPrinter(final int printerIdx, final IBinder printertoken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPosPrinterClient _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(printerIdx);
                    // The token is written as a binder reference, so the service receives a handle
                    // to the same binder object the caller holds.
                    _data.writeStrongBinder(printertoken);
                    mRemote.transact(Stub.TRANSACTION_createPrinter, _data, _reply, 0);
                    _reply.readException();
                    _result = IPosPrinterClient.Stub.asInterface(_reply.readStrongBinder());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void removePrinter(final IPosPrinterClient printer, final IBinder printertoken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null printer is sent as a null binder, matching how a null client is
                    // encoded in createPrinter's reply.
                    _data.writeStrongBinder((printer != null) ? printer.asBinder() : null);
                    _data.writeStrongBinder(printertoken);
                    mRemote.transact(Stub.TRANSACTION_removePrinter, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
