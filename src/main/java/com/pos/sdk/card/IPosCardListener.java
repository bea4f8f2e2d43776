/*
 * Binder contract for card-event callbacks with three one-argument-group methods. Stub is the
 * receiving side: onTransact checks the descriptor, reads the ints and calls the matching abstract
 * method. Proxy is the sending side: it writes the descriptor and arguments into a Parcel and
 * transacts one-way. Both sides must agree on the descriptor string, the codes 1 to 3 and the
 * order in which the ints are written and read.
 */
package com.pos.sdk.card;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPosCardListener extends IInterface {
    void onInfo(int msg, int extra) throws RemoteException;

    void onError(int what, int extra) throws RemoteException;

    void onCardDetected(int slot) throws RemoteException;

    public abstract static class Stub extends Binder
            implements IPosCardListener {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface for every
         * incoming call, so a call carrying a different token is rejected.
         */
        private static final String DESCRIPTOR = "IPosCardListener";
        static final int TRANSACTION_onInfo = 1;
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onCardDetected = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface can return it to
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process binder returns the Stub itself, so calls are
         * direct Java calls. Any other binder is wrapped in a Proxy.
         */
        public static IPosCardListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
                return (iface != null && (iface instanceof IPosCardListener)) ? (IPosCardListener) iface : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // The ints are read in the order Proxy.onInfo writes them, msg first and then
                    // extra. Swapping either side would swap the values.
                    int infoWhat = data.readInt();
                    int infoExtra = data.readInt();
                    this.onInfo(infoWhat, infoExtra);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    int errorWhat = data.readInt();
                    int errorExtra = data.readInt();
                    this.onError(errorWhat, errorExtra);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCardDetected:
                    data.enforceInterface(DESCRIPTOR);
                    int slot = data.readInt();
                    this.onCardDetected(slot);
                    reply.writeNoException();
                    return true;
                // Descriptor queries are answered without enforceInterface, because the caller is
                // asking which interface this is.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes are handed to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IPosCardListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onInfo(int msg, int extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(msg);
                    _data.writeInt(extra);
                    // FLAG_ONEWAY: transact returns without waiting, so the sender
                    // never blocks on the listener, and exceptions thrown by the receiver are not
                    // reported back through readException.
                    this.mRemote.transact(Stub.TRANSACTION_onInfo, _data, _reply, IBinder.FLAG_ONEWAY);
                    _reply.readException();
                } finally {
                    // The finally block recycles both pooled parcels even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onError(int what, int extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(what);
                    _data.writeInt(extra);
                    this.mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, IBinder.FLAG_ONEWAY);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onCardDetected(int slot) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(slot);
                    this.mRemote.transact(Stub.TRANSACTION_onCardDetected, _data, _reply, IBinder.FLAG_ONEWAY);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
