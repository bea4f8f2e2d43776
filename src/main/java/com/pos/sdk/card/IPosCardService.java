/*
 * Defines the remote calls of the card service and the Binder plumbing that carries them: opening
 * and closing with a token, card detection, switching, reset and removal, block and command
 * exchanges, and a listener. Stub.asInterface gives a local object or a Proxy; each Proxy method
 * writes its arguments into a Parcel, transacts under a fixed code and reads the reply.
 * Stub.onTransact reads the arguments back in the same order, calls the abstract method, then
 * writes the no-exception header, the int result and any out values. Several calls have an Ex form
 * that takes its config as a plain String instead of a flagged Bundle.
 */
package com.pos.sdk.card;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pos.sdk.utils.PosBinderProxy;
import com.pos.sdk.utils.PosByteArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder contract of the card service "com.pos.service.card". Transactions are numbered from
 * FIRST_CALL_TRANSACTION in the order the methods are declared here. PosByteArray, PosCardInfo and
 * List arguments are out values: the caller sends nothing for them and the service's values come
 * back after the int result, each behind a presence flag.
 */
public interface IPosCardService extends IInterface {
    /**
     * Returns nothing; the listener crosses as a strong binder and the Stub rebuilds it with
     * IPosCardListener.Stub.asInterface.
     */
    void registerListener(IPosCardListener listener) throws RemoteException;

    /**
     * cfg may be null: it travels behind a presence flag and arrives null on the Stub side; token
     * follows it as a strong binder.
     */
    int open(int category, Bundle cfg, IBinder token) throws RemoteException;

    int close(IBinder token) throws RemoteException;

    void setParameters(String params) throws RemoteException;

    String getParameters() throws RemoteException;

    /**
     * cards receives the service's list and is never sent; it must not be null, because the Proxy
     * calls addAll on it.
     */
    int getCardInfoList(List cards) throws RemoteException;

    /**
     * cardinfo is filled from the reply only when it is not null and the service's presence flag
     * is set.
     */
    int getCardInfo(int cardtype, PosCardInfo cardinfo) throws RemoteException;

    int detectCard(Bundle cfg, int timeout) throws RemoteException;

    int switchCard(int cardtype, Bundle cfg) throws RemoteException;

    int resetCard() throws RemoteException;

    int removeCard(Bundle cfg) throws RemoteException;

    /**
     * Two out values, read back in this order: rapdu first, then sw.
     */
    int transmitApduToCard(byte[] apdu, PosByteArray rapdu, PosByteArray sw) throws RemoteException;

    /**
     * Both arrays are sent, keybuf before serial, and only the int comes back.
     */
    int M1CardKeyAuth(int keytype, int blkno, byte[] keybuf, byte[] serial) throws RemoteException;

    /**
     * Only blkno is sent; out is filled from the reply.
     */
    int M1CardReadBlock(int blkno, PosByteArray out) throws RemoteException;

    int M1CardWriteBlock(int blkno, byte[] block) throws RemoteException;

    /**
     * Four ints, sent and read in declaration order.
     */
    int M1CardOperateBlock(int operationtype, int blkno, int value, int targetblkno) throws RemoteException;

    /**
     * Sends no arguments at all; info is filled from the reply.
     */
    int SidCardGetSidInfo(PosByteArray info) throws RemoteException;

    int SidCardTransmitCmd(byte[] cmd, PosByteArray info) throws RemoteException;

    /**
     * Same argument order as open, but cfg is a plain String with no presence flag.
     */
    int openEx(int category, String cfg, IBinder token) throws RemoteException;

    int detectCardEx(String cfg, int timeout) throws RemoteException;

    int switchCardEx(int cardtype, String cfg) throws RemoteException;

    int removeCardEx(String cfg) throws RemoteException;

    /**
     * Unlike close, it carries category before the token.
     */
    int closeEx(int category, IBinder token) throws RemoteException;

    /**
     * mode is written before cmd, and the Stub reads them in that order.
     */
    int ViccCardTransmitCmd(int mode, byte[] cmd, PosByteArray info) throws RemoteException;

    int MemoryCardTransmitCmd(byte[] cmd, PosByteArray info) throws RemoteException;

    int resetCardEx(String cfg) throws RemoteException;

    int PiccCardTransmitCmd(byte[] cmd, PosByteArray info) throws RemoteException;

    int MifareCardTransmitCmd(byte[] cmd, PosByteArray info) throws RemoteException;

    /**
     * Last transaction code; onTransact answers it in its default branch.
     */
    int getCurrentOperation() throws RemoteException;

    /**
     * Service-side base class. onTransact reads each call's arguments in the order the Proxy
     * writes them and writes back the no-exception header, the result, then the out values.
     */
    public static abstract class Stub extends Binder implements IPosCardService {
        /**
         * Interface token: asInterface looks it up locally and enforceInterface checks incoming
         * calls against it, so it must match what the Proxy hands to its base class.
         */
        private static final String DESCRIPTOR = "IPosCardService";

        public Stub() {
            // Registering this object under the token lets asInterface, given this same binder
            // in-process, return the Stub itself and skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a Proxy; null for a null binder.
         */
        public static IPosCardService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface yields an object only when the binder lives in this process; the
            // instanceof test keeps out a different type registered under the same token.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IPosCardService)) {
                return (IPosCardService) iin;
            }
            // Remote binder: every call from here on goes through Parcels.
            return new IPosCardService.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Binder's standard interface query, answered before the token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside registerListener through getCurrentOperation go to Binder's default
            // handling, so these two constants must stay the lowest and highest codes.
            if (code < TRANSACTION_registerListener || code > TRANSACTION_getCurrentOperation) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the caller's token differs, so a Parcel meant for another interface is
            // never parsed as one of these calls.
            data.enforceInterface(DESCRIPTOR);
            // Out arrays stay null for calls that have none; writeOut then adds nothing, and the
            // reply holds only the header and the result.
            PosByteArray out1 = null;
            PosByteArray out2 = null;
            int _result;
            switch (code) {
                // Void call: the reply is the exception header alone.
                case TRANSACTION_registerListener:
                    registerListener(IPosCardListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // setParameters and getParameters exchange a String and have no int result, so
                // they return before the shared tail.
                case TRANSACTION_setParameters:
                    setParameters(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getParameters: {
                    String params = getParameters();
                    reply.writeNoException();
                    reply.writeString(params);
                    return true;
                }
                // The list follows the result with no presence flag, so this call writes its own
                // reply, which the Proxy reads with createTypedArrayList.
                case TRANSACTION_getCardInfoList: {
                    ArrayList<PosCardInfo> cards = new ArrayList<PosCardInfo>();
                    _result = getCardInfoList(cards);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeTypedList(cards);
                    return true;
                }
                case TRANSACTION_getCardInfo: {
                    int cardtype = data.readInt();
                    // A fresh PosCardInfo goes back behind flag 1 in every case, whatever the
                    // service wrote into it.
                    PosCardInfo info = new PosCardInfo();
                    _result = getCardInfo(cardtype, info);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeInt(1);
                    info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_open: {
                    // Read order is int, flagged Bundle, strong binder, which is exactly what the
                    // Proxy's open writes.
                    int category = data.readInt();
                    Bundle cfg = readBundle(data);
                    _result = open(category, cfg, data.readStrongBinder());
                    break;
                }
                case TRANSACTION_close:
                    _result = close(data.readStrongBinder());
                    break;
                case TRANSACTION_detectCard: {
                    // Here the Bundle comes before the timeout, the reverse of switchCard, where
                    // the int leads.
                    Bundle cfg = readBundle(data);
                    _result = detectCard(cfg, data.readInt());
                    break;
                }
                case TRANSACTION_switchCard: {
                    int cardtype = data.readInt();
                    _result = switchCard(cardtype, readBundle(data));
                    break;
                }
                case TRANSACTION_resetCard:
                    _result = resetCard();
                    break;
                case TRANSACTION_removeCard:
                    _result = removeCard(readBundle(data));
                    break;
                case TRANSACTION_transmitApduToCard:
                    // Both arrays go back after the result, rapdu's first, which is the order the
                    // Proxy's result call reads them.
                    out1 = new PosByteArray();
                    out2 = new PosByteArray();
                    _result = transmitApduToCard(data.createByteArray(), out1, out2);
                    break;
                case TRANSACTION_M1CardKeyAuth: {
                    int keytype = data.readInt();
                    int blkno = data.readInt();
                    // keybuf is read into a local so it is taken before serial, matching the
                    // Proxy's write order.
                    byte[] keybuf = data.createByteArray();
                    _result = M1CardKeyAuth(keytype, blkno, keybuf, data.createByteArray());
                    break;
                }
                case TRANSACTION_M1CardReadBlock:
                    out1 = new PosByteArray();
                    _result = M1CardReadBlock(data.readInt(), out1);
                    break;
                case TRANSACTION_M1CardWriteBlock: {
                    // blkno is read before the block array, the order the Proxy writes them.
                    int blkno = data.readInt();
                    _result = M1CardWriteBlock(blkno, data.createByteArray());
                    break;
                }
                case TRANSACTION_M1CardOperateBlock: {
                    // The four ints are read in argument order, the same order the Proxy passes to
                    // data(...).
                    int operationtype = data.readInt();
                    int blkno = data.readInt();
                    int value = data.readInt();
                    _result = M1CardOperateBlock(operationtype, blkno, value, data.readInt());
                    break;
                }
                case TRANSACTION_SidCardGetSidInfo:
                    out1 = new PosByteArray();
                    _result = SidCardGetSidInfo(out1);
                    break;
                case TRANSACTION_SidCardTransmitCmd:
                    out1 = new PosByteArray();
                    _result = SidCardTransmitCmd(data.createByteArray(), out1);
                    break;
                // Ex form: cfg is a plain String with no presence flag.
                case TRANSACTION_openEx: {
                    int category = data.readInt();
                    String cfg = data.readString();
                    _result = openEx(category, cfg, data.readStrongBinder());
                    break;
                }
                case TRANSACTION_detectCardEx: {
                    String cfg = data.readString();
                    _result = detectCardEx(cfg, data.readInt());
                    break;
                }
                case TRANSACTION_switchCardEx: {
                    int cardtype = data.readInt();
                    _result = switchCardEx(cardtype, data.readString());
                    break;
                }
                case TRANSACTION_removeCardEx:
                    _result = removeCardEx(data.readString());
                    break;
                case TRANSACTION_closeEx: {
                    int category = data.readInt();
                    _result = closeEx(category, data.readStrongBinder());
                    break;
                }
                case TRANSACTION_ViccCardTransmitCmd: {
                    // mode is read before the command array, matching the Proxy's data(mode)
                    // followed by transmit.
                    int mode = data.readInt();
                    out1 = new PosByteArray();
                    _result = ViccCardTransmitCmd(mode, data.createByteArray(), out1);
                    break;
                }
                case TRANSACTION_MemoryCardTransmitCmd:
                    out1 = new PosByteArray();
                    _result = MemoryCardTransmitCmd(data.createByteArray(), out1);
                    break;
                case TRANSACTION_resetCardEx:
                    _result = resetCardEx(data.readString());
                    break;
                case TRANSACTION_PiccCardTransmitCmd:
                    out1 = new PosByteArray();
                    _result = PiccCardTransmitCmd(data.createByteArray(), out1);
                    break;
                case TRANSACTION_MifareCardTransmitCmd:
                    out1 = new PosByteArray();
                    _result = MifareCardTransmitCmd(data.createByteArray(), out1);
                    break;
                // The range check and the cases above leave only TRANSACTION_getCurrentOperation
                // for this branch.
                default:
                    _result = getCurrentOperation();
                    break;
            }
            // Shared reply for every call that broke out of the switch: header, int result, then
            // each out value that was set, out1 before out2.
            reply.writeNoException();
            reply.writeInt(_result);
            writeOut(reply, out1);
            writeOut(reply, out2);
            return true;
        }

        private static Bundle readBundle(Parcel data) {
            // Reads the presence flag written by Proxy.writeBundle: 0 gives null, anything else
            // means a Bundle follows.
            return (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        /**
         * An out value goes back as flag 1 and its contents; nothing is written for a call that
         * has no such value.
         */
        private static void writeOut(Parcel reply, PosByteArray out) {
            if (out != null) {
                reply.writeInt(1);
                out.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's declaration position; a client and
         * a service built with different numbering would run the wrong methods.
         */
        static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_open = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_close = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setParameters = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getParameters = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getCardInfoList = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getCardInfo = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_detectCard = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_switchCard = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_resetCard = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_removeCard = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_transmitApduToCard = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_M1CardKeyAuth = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_M1CardReadBlock = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_M1CardWriteBlock = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_M1CardOperateBlock = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_SidCardGetSidInfo = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_SidCardTransmitCmd = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_openEx = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_detectCardEx = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_switchCardEx = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_removeCardEx = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_closeEx = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_ViccCardTransmitCmd = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_MemoryCardTransmitCmd = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_resetCardEx = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_PiccCardTransmitCmd = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_MifareCardTransmitCmd = (IBinder.FIRST_CALL_TRANSACTION + 27);
        /**
         * Upper bound of onTransact's range test; a code added after this one needs that test
         * changed, or Binder's default handler takes it.
         */
        static final int TRANSACTION_getCurrentOperation = (IBinder.FIRST_CALL_TRANSACTION + 28);

        /**
         * Client side: writes the interface token and the arguments, transacts and waits, then
         * reads the result and any out values in the order the Stub wrote them.
         */
        static class Proxy extends PosBinderProxy implements IPosCardService {
            Proxy(IBinder remote) {
                // Hands the remote binder and the interface token to PosBinderProxy, which the
                // calls below rely on.
                super(remote, DESCRIPTOR);
            }

            /**
             * Flag then contents, so a null cfg costs a single int; Stub.readBundle undoes this.
             */
            private static void writeBundle(Parcel _data, Bundle cfg) {
                if (cfg != null) {
                    _data.writeInt(1);
                    cfg.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
            }

            public void registerListener(IPosCardListener listener) throws RemoteException {
                Parcel _data = data();
                // A null listener is sent as a null binder rather than failing on the client side.
                _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                call(Stub.TRANSACTION_registerListener, _data).recycle();
            }

            public int open(int category, Bundle cfg, IBinder token) throws RemoteException {
                // category goes into data(...) first, then the flagged Bundle, then the token.
                Parcel _data = data(category);
                writeBundle(_data, cfg);
                _data.writeStrongBinder(token);
                return callInt(Stub.TRANSACTION_open, _data);
            }

            public int close(IBinder token) throws RemoteException {
                Parcel _data = data();
                _data.writeStrongBinder(token);
                return callInt(Stub.TRANSACTION_close, _data);
            }

            public void setParameters(String params) throws RemoteException {
                Parcel _data = data();
                _data.writeString(params);
                // The reply carries no result, so it is recycled unread.
                call(Stub.TRANSACTION_setParameters, _data).recycle();
            }

            public String getParameters() throws RemoteException {
                return callString(Stub.TRANSACTION_getParameters, data());
            }

            /**
             * The service's list is appended to cards.
             */
            public int getCardInfoList(List cards) throws RemoteException {
                Parcel _reply = call(Stub.TRANSACTION_getCardInfoList, data());
                try {
                    // The result comes first because the Stub writes it before the list.
                    int _result = _reply.readInt();
                    // If cards is null, addAll throws here; the finally still recycles the reply.
                    cards.addAll(_reply.createTypedArrayList(PosCardInfo.CREATOR));
                    return _result;
                } finally {
                    _reply.recycle();
                }
            }

            public int getCardInfo(int cardtype, PosCardInfo cardinfo) throws RemoteException {
                Parcel _reply = call(Stub.TRANSACTION_getCardInfo, data(cardtype));
                try {
                    int _result = _reply.readInt();
                    // When cardinfo is null, the info bytes are left unread and dropped with the
                    // reply.
                    if ((0 != _reply.readInt()) && (cardinfo != null)) {
                        cardinfo.readFromParcel(_reply);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                }
            }

            public int detectCard(Bundle cfg, int timeout) throws RemoteException {
                Parcel _data = data();
                writeBundle(_data, cfg);
                // Bundle before timeout, the order the Stub reads them.
                _data.writeInt(timeout);
                return callInt(Stub.TRANSACTION_detectCard, _data);
            }

            public int switchCard(int cardtype, Bundle cfg) throws RemoteException {
                Parcel _data = data(cardtype);
                writeBundle(_data, cfg);
                return callInt(Stub.TRANSACTION_switchCard, _data);
            }

            public int resetCard() throws RemoteException {
                return callInt(Stub.TRANSACTION_resetCard, data());
            }

            public int removeCard(Bundle cfg) throws RemoteException {
                Parcel _data = data();
                writeBundle(_data, cfg);
                return callInt(Stub.TRANSACTION_removeCard, _data);
            }

            public int transmitApduToCard(byte[] apdu, PosByteArray rapdu, PosByteArray sw) throws RemoteException {
                Parcel _data = data();
                _data.writeByteArray(apdu);
                // result reads both out values in the Stub's order, rapdu then sw.
                return result(call(Stub.TRANSACTION_transmitApduToCard, _data), rapdu, sw);
            }

            public int M1CardKeyAuth(int keytype, int blkno, byte[] keybuf, byte[] serial) throws RemoteException {
                // The two ints go into data(...), then both arrays, keybuf first.
                Parcel _data = data(keytype, blkno);
                _data.writeByteArray(keybuf);
                _data.writeByteArray(serial);
                return callInt(Stub.TRANSACTION_M1CardKeyAuth, _data);
            }

            public int M1CardReadBlock(int blkno, PosByteArray out) throws RemoteException {
                // There is no array to send, so call and result are used directly rather than
                // transmit.
                return result(call(Stub.TRANSACTION_M1CardReadBlock, data(blkno)), out);
            }

            public int M1CardWriteBlock(int blkno, byte[] block) throws RemoteException {
                Parcel _data = data(blkno);
                _data.writeByteArray(block);
                return callInt(Stub.TRANSACTION_M1CardWriteBlock, _data);
            }

            public int M1CardOperateBlock(int operationtype, int blkno, int value, int targetblkno) throws RemoteException {
                return callInt(Stub.TRANSACTION_M1CardOperateBlock, data(operationtype, blkno, value, targetblkno));
            }

            public int SidCardGetSidInfo(PosByteArray info) throws RemoteException {
                // No request arguments; the reply's result and out value are read by result.
                return result(call(Stub.TRANSACTION_SidCardGetSidInfo, data()), info);
            }

            public int SidCardTransmitCmd(byte[] cmd, PosByteArray info) throws RemoteException {
                return transmit(Stub.TRANSACTION_SidCardTransmitCmd, data(), cmd, info);
            }

            public int openEx(int category, String cfg, IBinder token) throws RemoteException {
                Parcel _data = data(category);
                // Ex form: the String is written directly, with no presence flag.
                _data.writeString(cfg);
                _data.writeStrongBinder(token);
                return callInt(Stub.TRANSACTION_openEx, _data);
            }

            public int detectCardEx(String cfg, int timeout) throws RemoteException {
                Parcel _data = data();
                _data.writeString(cfg);
                _data.writeInt(timeout);
                return callInt(Stub.TRANSACTION_detectCardEx, _data);
            }

            public int switchCardEx(int cardtype, String cfg) throws RemoteException {
                Parcel _data = data(cardtype);
                _data.writeString(cfg);
                return callInt(Stub.TRANSACTION_switchCardEx, _data);
            }

            public int removeCardEx(String cfg) throws RemoteException {
                Parcel _data = data();
                _data.writeString(cfg);
                return callInt(Stub.TRANSACTION_removeCardEx, _data);
            }

            public int closeEx(int category, IBinder token) throws RemoteException {
                // category goes into data(...) before the token, the order the Stub reads them.
                Parcel _data = data(category);
                _data.writeStrongBinder(token);
                return callInt(Stub.TRANSACTION_closeEx, _data);
            }

            public int ViccCardTransmitCmd(int mode, byte[] cmd, PosByteArray info) throws RemoteException {
                // mode goes into data(...) before transmit appends cmd.
                return transmit(Stub.TRANSACTION_ViccCardTransmitCmd, data(mode), cmd, info);
            }

            public int MemoryCardTransmitCmd(byte[] cmd, PosByteArray info) throws RemoteException {
                return transmit(Stub.TRANSACTION_MemoryCardTransmitCmd, data(), cmd, info);
            }

            public int resetCardEx(String cfg) throws RemoteException {
                Parcel _data = data();
                _data.writeString(cfg);
                return callInt(Stub.TRANSACTION_resetCardEx, _data);
            }

            public int PiccCardTransmitCmd(byte[] cmd, PosByteArray info) throws RemoteException {
                return transmit(Stub.TRANSACTION_PiccCardTransmitCmd, data(), cmd, info);
            }

            public int MifareCardTransmitCmd(byte[] cmd, PosByteArray info) throws RemoteException {
                return transmit(Stub.TRANSACTION_MifareCardTransmitCmd, data(), cmd, info);
            }

            public int getCurrentOperation() throws RemoteException {
                // callInt fits because the Stub's reply for this code is the header plus one int.
                return callInt(Stub.TRANSACTION_getCurrentOperation, data());
            }

            /** A command in, the card's answer out. */
            private int transmit(int code, Parcel _data, byte[] cmd, PosByteArray info) throws RemoteException {
                // cmd is appended after any ints already in _data, since the Stub reads those ints
                // first.
                _data.writeByteArray(cmd);
                return result(call(code, _data), info);
            }
        }
    }
}
