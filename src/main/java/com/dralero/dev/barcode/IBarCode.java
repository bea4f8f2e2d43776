/*
 * Binder interface for starting and cancelling a barcode scan, with a service-side Stub and a
 * client-side Proxy. Clients get an IBarCode through Stub.asInterface. Across processes, Proxy
 * writes the interface token, transacts synchronously and decodes the reply. Stub.onTransact
 * checks the token, calls the implementation and writes the reply. The BinderRet from scanBarCode
 * may be null, so it travels behind an int presence flag.
 */
package com.dralero.dev.barcode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

/**
 * Binder contract of the barcode scanner service.
 */
public interface IBarCode extends IInterface {

    /**
     * May return null: the Proxy turns a zero presence flag into null, so callers must handle a
     * null scan result.
     */
    public BinderRet scanBarCode() throws RemoteException;

    public void cancelScan() throws RemoteException;

    public static abstract class Stub extends Binder implements IBarCode {
        private static final String DESCRIPTOR = "com.dralero.dev.barcode.IBarCode";

        /**
         * Two consecutive codes counted from FIRST_CALL_TRANSACTION; the Proxy and onTransact must
         * use the same code for each method.
         */
        static final int TRANSACTION_scanBarCode = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_cancelScan = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process implementation is returned directly, so no
         * parceling happens. Any other binder is wrapped in a new Proxy.
         */
        public static IBarCode asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBarCode))) {
                return ((IBarCode) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Descriptor queries carry no interface token, so they are answered before any
            // enforceInterface.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_scanBarCode: {
                data.enforceInterface(DESCRIPTOR);
                BinderRet _result = this.scanBarCode();
                reply.writeNoException();
                // Writes flag 1 followed by the BinderRet's fields, or flag 0 alone for null; the
                // Proxy reads the flag first to decide whether to call CREATOR.
                if ((_result != null)) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is being
                    // written as a return value.
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_cancelScan: {
                data.enforceInterface(DESCRIPTOR);
                this.cancelScan();
                reply.writeNoException();
                return true;
            }
            }
            // Unknown codes fall back to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBarCode {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public BinderRet scanBarCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                BinderRet _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: it blocks until the service's scanBarCode
                    // returns.
                    mRemote.transact(TRANSACTION_scanBarCode, _data, _reply, 0);
                    // Rethrows any exception the service wrote, before the presence flag is read.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = BinderRet.CREATOR.createFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void cancelScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_cancelScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
