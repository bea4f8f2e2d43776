/*
 * Carries print results from the print service to the client over Binder. The service calls
 * onPrintFinished or onPrintError on a Proxy, which writes the interface token and any arguments
 * into a parcel and makes a two-way transaction. The client's Stub checks the token, reads the
 * arguments back and calls its own implementation. The error code is written before the message
 * and read back in that order, so both sides must keep that order. Each Proxy method blocks until
 * the client's handler returns.
 */
package com.dralero.dev.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 打印服务回调打印结果
 */
public interface IPrinterStateChangedListener extends IInterface {
    public abstract void onPrintFinished() throws RemoteException;

    public abstract void onPrintError(final int error, final String msg) throws RemoteException;

    public static abstract class Stub extends Binder implements IPrinterStateChangedListener {
        private static final String DESCRIPTOR = "com.dralero.dev.printer.IPrinterStateChangedListener";
        static final int TRANSACTION_onPrintFinished = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPrintError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPrinterStateChangedListener asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Returns the local Stub when the binder lives in this process, so calls skip
            // parcelling; otherwise it wraps the binder in a Proxy.
            if (iin != null && iin instanceof IPrinterStateChangedListener) {
                return (IPrinterStateChangedListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flag) throws RemoteException {
            // Only the two declared codes and the descriptor query are handled here. Every other
            // code falls through to the Binder base class.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onPrintFinished:
                    // Rejects a parcel whose token is not DESCRIPTOR before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.onPrintFinished();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onPrintError:
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order the Proxy wrote them: the int first, then the string.
                    final int error = data.readInt();
                    final String msg = data.readString();
                    this.onPrintError(error, msg);
                    reply.writeNoException();
                    return true;

                default:
                    break;
            }
            return super.onTransact(code, data, reply, flag);
        }

        private static class Proxy implements IPrinterStateChangedListener {
            private IBinder mRemote;

            Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPrintFinished() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onPrintFinished, _data, _reply, 0);
                    // Throws any exception the client's Stub reported in the reply; both parcels
                    // are still recycled by the finally block.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPrintError(final int error, final String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    _data.writeString(msg);
                    // Flags 0 make this a two-way call, so the service waits here until the
                    // client's onPrintError has run.
                    mRemote.transact(TRANSACTION_onPrintError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
