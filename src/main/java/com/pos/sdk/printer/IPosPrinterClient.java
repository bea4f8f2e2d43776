/*
 * Defines the Binder protocol for one printer session: a Stub that the service side subclasses to
 * receive calls, and a Proxy that asInterface gives a remote client to send them. Each method maps
 * to a fixed transaction code counted up from FIRST_CALL_TRANSACTION. onTransact checks the
 * interface token, reads at most one string argument, calls the implementation and writes the
 * reply. Proxy builds the matching request parcel through the PosBinderProxy helpers and reads
 * back the string or int result.
 */
package com.pos.sdk.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.pos.sdk.utils.PosBinderProxy;

/**
 * Binder contract of one printer session, created by IPosPrinterService.createPrinter. Content is
 * added to the session's cache and printed by print(); results come back as the int codes of the
 * service, events through the IPosPrinterListener given to createPrinter.
 */
public interface IPosPrinterClient extends IInterface {
    void setParameters(String params) throws RemoteException;

    String getParameters() throws RemoteException;

    int cleanCache() throws RemoteException;

    int addTextToCurCache(String text) throws RemoteException;

    int addBmpToCurCache(String bmpPath) throws RemoteException;

    int print() throws RemoteException;

    public static abstract class Stub extends Binder implements IPosPrinterClient {
        /**
         * Interface token that each proxy request carries and enforceInterface checks; both sides
         * must use the same string, or the call is rejected.
         */
        private static final String DESCRIPTOR = "IPosPrinterClient";

        public Stub() {
            // Registers this object as the local implementation, so asInterface in the same
            // process returns it directly with no marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder lives in this process,
         * and otherwise a Proxy that marshals each call.
         */
        public static IPosPrinterClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IPosPrinterClient)) {
                return (IPosPrinterClient) iin;
            }
            return new IPosPrinterClient.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered before enforceInterface because this request carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside setParameters through print fall back to Binder's default handling;
            // this range check relies on the six codes being consecutive.
            if (code < TRANSACTION_setParameters || code > TRANSACTION_print) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_setParameters) {
                setParameters(data.readString());
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_getParameters) {
                String params = getParameters();
                reply.writeNoException();
                reply.writeString(params);
                return true;
            }
            // The four remaining codes each return one int, so they share one reply path.
            int _result;
            switch (code) {
                case TRANSACTION_cleanCache:
                    _result = cleanCache();
                    break;
                case TRANSACTION_addTextToCurCache:
                    _result = addTextToCurCache(data.readString());
                    break;
                case TRANSACTION_addBmpToCurCache:
                    _result = addBmpToCurCache(data.readString());
                    break;
                // Only TRANSACTION_print can reach this branch, because the range check and the
                // two earlier branches have removed every other code.
                default:
                    _result = print();
                    break;
            }
            // The exception header is written before the result, in the order the proxy reads
            // them.
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }

        /**
         * The values run from +0 to +5; the range check in onTransact and its default branch
         * depend on this order.
         */
        static final int TRANSACTION_setParameters = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_getParameters = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cleanCache = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_addTextToCurCache = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_addBmpToCurCache = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_print = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static class Proxy extends PosBinderProxy implements IPosPrinterClient {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            /**
             * Takes the base request parcel from data() and appends the single string argument.
             */
            private Parcel data(String s) {
                Parcel _data = data();
                _data.writeString(s);
                return _data;
            }

            public void setParameters(String params) throws RemoteException {
                // The parcel returned by call is recycled at once, because setParameters reads
                // nothing from it.
                call(Stub.TRANSACTION_setParameters, data(params)).recycle();
            }

            public String getParameters() throws RemoteException {
                return callString(Stub.TRANSACTION_getParameters, data());
            }

            public int cleanCache() throws RemoteException {
                return callInt(Stub.TRANSACTION_cleanCache, data());
            }

            public int addTextToCurCache(String text) throws RemoteException {
                return callInt(Stub.TRANSACTION_addTextToCurCache, data(text));
            }

            public int addBmpToCurCache(String bmpPath) throws RemoteException {
                return callInt(Stub.TRANSACTION_addBmpToCurCache, data(bmpPath));
            }

            public int print() throws RemoteException {
                return callInt(Stub.TRANSACTION_print, data());
            }
        }
    }
}
