/*
 * Client-side half of the IPrinter binder interface: each call packs its arguments into a Parcel,
 * sends it through the remote IBinder with a transaction code from IPrinter$Stub, and unpacks the
 * reply. The write order of every method must match the read order of the matching case in
 * IPrinter$Stub.onTransact, since the Parcel carries values only, with no field names. Each method
 * obtains one request Parcel and one reply Parcel and recycles both in finally, whether the
 * transaction succeeds or throws.
 */
package com.dralero.dev.printer;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IPrinter$Stub$Proxy implements IPrinter {
        /**
         * Written as the interface token on every request; the stub's enforceInterface rejects a
         * request whose token differs, so it must equal the stub's DESCRIPTOR.
         */
        private static final String DESCRIPTOR = "com.dralero.dev.printer.IPrinter";

        /**
         * Binder handle to the remote service; set once in the constructor and used by every
         * transact call.
         */
        private IBinder mRemote;
        
        IPrinter$Stub$Proxy(final IBinder remote) {
            super();
            mRemote = remote;
        }
        
        @Override
        public IBinder asBinder() {
            return mRemote;
        }
        
        public String getInterfaceDescriptor() {
            return DESCRIPTOR;
        }
        
        @Override
        public void print(final byte[] data, final IPrinterStateChangedListener listener) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeByteArray(data);
                // A null listener is sent as a null binder, which the stub's asInterface turns
                // back into a null listener.
                _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                // Flag 0 makes the call synchronous: transact blocks until the service has run
                // print and filled _reply.
                mRemote.transact(IPrinter$Stub.TRANSACTION_print, _data, _reply, 0);
                // Reads the exception header the stub writes first and rethrows any exception the
                // service reported; a result can only be read after it.
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }
        
        @Override
        public int getPrintState() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                mRemote.transact(IPrinter$Stub.TRANSACTION_getPrintState, _data, _reply, 0);
                _reply.readException();
                // The single int after the exception header is the value returned by the service's
                // getPrintState.
                return _reply.readInt();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }
        
        @Override
        public void printBMP(final Bitmap data, final int printMode, final IPrinterStateChangedListener listener) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                // A 1 or 0 marker precedes the bitmap so the stub can tell a null bitmap from a
                // present one; for example, a null bitmap sends just 0 and then printMode.
                if (data != null) {
                    _data.writeInt(1);
                    data.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeInt(printMode);
                _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                mRemote.transact(IPrinter$Stub.TRANSACTION_printBMP, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }
        
        @Override
        public void printBMPFast(final Bitmap data, final int rotation, final IPrinterStateChangedListener listener) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                if (data != null) {
                    _data.writeInt(1);
                    data.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                // The order here (marker, bitmap, rotation, listener) mirrors the stub's
                // printBMPFast case.
                _data.writeInt(rotation);
                _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                mRemote.transact(IPrinter$Stub.TRANSACTION_printBMPFast, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }
        
        @Override
        public void setWaitingTimeout(final int ms) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeInt(ms);
                mRemote.transact(IPrinter$Stub.TRANSACTION_setWaitingTimeout, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }
        
        @Override
        public void printBMPFastForCpp(byte[] data, int rotation, IPrinterStateChangedListener listener) throws RemoteException {
        	 Parcel _data = Parcel.obtain();
             Parcel _reply = Parcel.obtain();
             try {
                 _data.writeInterfaceToken(DESCRIPTOR);
                 // Unlike printBMPFast, the image travels as a raw byte array rather than a
                 // parceled Bitmap, with no presence marker.
                 _data.writeByteArray(data);
                 _data.writeInt(rotation);
                 _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                 mRemote.transact(IPrinter$Stub.TRANSACTION_printBMPFastForCpp, _data, _reply, 0);
                 _reply.readException();
             } finally {
                 _reply.recycle();
                 _data.recycle();
             }
        }
    }
