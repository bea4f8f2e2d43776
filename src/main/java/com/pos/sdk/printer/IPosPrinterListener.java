/*
 * Defines the Binder protocol the printer service uses to report events to a client: the client
 * subclasses Stub to receive them, and the service wraps the client's binder with asInterface to
 * send them through Proxy. Each of the three methods is sent through callOneway, and onTransact
 * writes nothing to the reply. Arguments are plain ints, read back in the order they are declared.
 */
package com.pos.sdk.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.pos.sdk.utils.PosBinderProxy;

/**
 * Binder callback contract for printer events, sent one-way by the printer service. A client
 * hands its listener to IPosPrinterService.createPrinter as the printer token.
 */
public interface IPosPrinterListener extends IInterface {
    void onInfo(int what, int extra) throws RemoteException;

    void onError(int what, int extra) throws RemoteException;

    void onCursorChanged(int x, int y, int lastX, int lastY) throws RemoteException;

    public abstract static class Stub extends Binder implements IPosPrinterListener {
        /**
         * Interface token checked by enforceInterface before any argument is read.
         */
        private static final String DESCRIPTOR = "IPosPrinterListener";
        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0, 1 and 2; the Stub's switch and the Proxy
         * methods must use the same values.
         */
        static final int TRANSACTION_onInfo = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onCursorChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPosPrinterListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IPosPrinterListener)) {
                return (IPosPrinterListener) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onInfo:
                // onInfo and onError share a layout of two ints, so one branch reads both and
                // picks the method by code.
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int what = data.readInt();
                    int extra = data.readInt();
                    if (code == TRANSACTION_onInfo) {
                        onInfo(what, extra);
                    } else {
                        onError(what, extra);
                    }
                    // No reply is written, which matches the proxy's one-way sends.
                    return true;
                }
                case TRANSACTION_onCursorChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The read order x, y, lastX, lastY must equal the write order in
                    // Proxy.onCursorChanged; the fourth int is read inline as the last argument.
                    int x = data.readInt();
                    int y = data.readInt();
                    int lastX = data.readInt();
                    onCursorChanged(x, y, lastX, data.readInt());
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy extends PosBinderProxy implements IPosPrinterListener {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            public void onInfo(int what, int extra) throws RemoteException {
                // Sent with callOneway, so the sender does not wait for the client's handler to
                // finish.
                callOneway(Stub.TRANSACTION_onInfo, data(what, extra));
            }

            public void onError(int what, int extra) throws RemoteException {
                callOneway(Stub.TRANSACTION_onError, data(what, extra));
            }

            public void onCursorChanged(int x, int y, int lastX, int lastY) throws RemoteException {
                callOneway(Stub.TRANSACTION_onCursorChanged, data(x, y, lastX, lastY));
            }
        }
    }
}
