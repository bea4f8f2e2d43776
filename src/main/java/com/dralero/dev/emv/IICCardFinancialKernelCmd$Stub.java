/*
 * Serving half of the same Binder interface: a concrete subclass supplies the fifteen operations,
 * and the framework delivers each incoming call to onTransact. onTransact checks the interface
 * token, reads the arguments in the order the Proxy wrote them, and calls the subclass method. It
 * then writes a no-exception header followed by the result. asInterface is the entry point for
 * clients, returning the local object when one is registered in this process and wrapping the
 * binder in IICCardFinancialKernelCmd$Stub$Proxy otherwise. The transaction codes below are shared
 * with the Proxy, so both sides must agree on them.
 */
package com.dralero.dev.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

/**
 * Subclasses implement the IICCardFinancialKernelCmd methods; as a Binder, an instance is itself
 * the object handed to clients across processes.
 */
public abstract class IICCardFinancialKernelCmd$Stub extends Binder implements IICCardFinancialKernelCmd {

    /**
     * Registered by attachInterface and checked by enforceInterface on every call; must equal the
     * token string the Proxy writes.
     */
    private static final String DESCRIPTOR = "com.dralero.dev.emv.IICCardFinancialKernelCmd";
    /**
     * Codes run consecutively from FIRST_CALL_TRANSACTION, offset 0x00 here up to 0x0E for
     * resetKernel, fifteen in all, staying inside the range the platform leaves for user calls.
     */
    static final int TRANSACTION_standardDebitAndCreditStartProcInf = IBinder.FIRST_CALL_TRANSACTION + 0x00;
    static final int TRANSACTION_offlineAuthStartProcInf = IBinder.FIRST_CALL_TRANSACTION + 0x01;
    static final int TRANSACTION_standardDebitAndCreditKernelProcInf = IBinder.FIRST_CALL_TRANSACTION + 0x02;
    static final int TRANSACTION_inputOnlineRespDataInf = IBinder.FIRST_CALL_TRANSACTION + 0x03;
    static final int TRANSACTION_standardDebitAndCreditCompleteProcInf = IBinder.FIRST_CALL_TRANSACTION + 0x04;
    static final int TRANSACTION_rfPretreatmentProcess = IBinder.FIRST_CALL_TRANSACTION + 0x05;
    static final int TRANSACTION_rfStartProcInf = IBinder.FIRST_CALL_TRANSACTION + 0x06;
    static final int TRANSACTION_rfKernelProcInf = IBinder.FIRST_CALL_TRANSACTION + 0x07;
    static final int TRANSACTION_rfCompleteProcInf = IBinder.FIRST_CALL_TRANSACTION + 0x08;
    /**
     * For example, readKernelData is FIRST_CALL_TRANSACTION + 9; renumbering any code would route
     * existing clients to the wrong method.
     */
    static final int TRANSACTION_readKernelData = IBinder.FIRST_CALL_TRANSACTION + 0x09;
    static final int TRANSACTION_readCardLog = IBinder.FIRST_CALL_TRANSACTION + 0x0A;
    static final int TRANSACTION_readCardLoadLog = IBinder.FIRST_CALL_TRANSACTION + 0x0B;
    static final int TRANSACTION_readCardOfflineBalance = IBinder.FIRST_CALL_TRANSACTION + 0x0C;
    static final int TRANSACTION_readCardOfflineDoubleBalance = IBinder.FIRST_CALL_TRANSACTION + 0x0D;
    static final int TRANSACTION_resetKernel = IBinder.FIRST_CALL_TRANSACTION + 0x0E;

    public IICCardFinancialKernelCmd$Stub() {
        // Registers this object under DESCRIPTOR so queryLocalInterface on it returns this, which
        // lets asInterface skip the Proxy for callers in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    public static IICCardFinancialKernelCmd asInterface(IBinder obj) {
        // A null binder maps to a null interface instead of a Proxy wrapped around nothing.
        if ((obj == null)) {
            return null;
        }
        // Non-null only when obj is a local Binder that attached an interface under DESCRIPTOR; a
        // binder for another process gives null here.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // The instanceof check avoids a cast failure if a local object was registered under this
        // descriptor but implements some other type.
        if (((iin != null) && (iin instanceof IICCardFinancialKernelCmd))) {
            return ((IICCardFinancialKernelCmd) iin);
        }
        // Remote case: every method call on the result becomes a transact on obj.
        return new IICCardFinancialKernelCmd$Stub$Proxy(obj);
    }

    public IBinder asBinder() {
        return this;
    }

    /**
     * Runs on a Binder thread for each incoming call and returns true for every code handled here;
     * each case must read exactly what the matching Proxy method wrote, in the same order.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers the framework's descriptor query with the same name the token checks
                // use.
                reply.writeString(DESCRIPTOR);
                return (true);
            }
            case TRANSACTION_standardDebitAndCreditStartProcInf: {
                // Throws SecurityException if the request's token is not DESCRIPTOR, so no
                // argument is read from a request meant for another interface.
                data.enforceInterface(DESCRIPTOR);
                byte[] conf = data.createByteArray();
                // The callback binder is turned back into an IICCardKernelMsgReport, so the
                // implementation can report through it.
                IICCardKernelMsgReport r = IICCardKernelMsgReport$Stub.
                        asInterface(data.readStrongBinder());
                int result = this.standardDebitAndCreditStartProcInf(conf, r);
                // The header comes first because the Proxy calls readException before readInt;
                // swapping these two writes would misread the result.
                reply.writeNoException();
                reply.writeInt(result);
                return (true);
            }
            case TRANSACTION_offlineAuthStartProcInf: {
                data.enforceInterface(DESCRIPTOR);
                byte[] conf = data.createByteArray();
                IICCardKernelMsgReport r = IICCardKernelMsgReport$Stub.
                        asInterface(data.readStrongBinder());
                int result = this.offlineAuthStartProcInf(conf, r);
                reply.writeNoException();
                reply.writeInt(result);
                return (true);
            }
            case TRANSACTION_standardDebitAndCreditKernelProcInf: {
                data.enforceInterface(DESCRIPTOR);
                byte[] conf = data.createByteArray();
                IICCardKernelMsgReport r = IICCardKernelMsgReport$Stub.
                        asInterface(data.readStrongBinder());
                int result = this.standardDebitAndCreditKernelProcInf(conf, r);
                reply.writeNoException();
                reply.writeInt(result);
                return (true);
            }
            case TRANSACTION_inputOnlineRespDataInf: {
                data.enforceInterface(DESCRIPTOR);
                // Named d here, but it fills the same first slot that conf does in the other
                // cases.
                byte[] d = data.createByteArray();
                IICCardKernelMsgReport r = IICCardKernelMsgReport$Stub.
                        asInterface(data.readStrongBinder());
                int result = this.inputOnlineRespDataInf(d, r);
                reply.writeNoException();
                reply.writeInt(result);
                return (true);
            }
            case TRANSACTION_standardDebitAndCreditCompleteProcInf: {
                data.enforceInterface(DESCRIPTOR);
                byte[] conf = data.createByteArray();
                IICCardKernelMsgReport r = IICCardKernelMsgReport$Stub.
                        asInterface(data.readStrongBinder());
                int result = this.standardDebitAndCreditCompleteProcInf(conf, r);
                reply.writeNoException();
                reply.writeInt(result);
                return (true);
            }
            case TRANSACTION_rfPretreatmentProcess: {
                data.enforceInterface(DESCRIPTOR);
                byte[] conf = data.createByteArray();
                IICCardKernelMsgReport r = IICCardKernelMsgReport$Stub.
                        asInterface(data.readStrongBinder());
                int result = this.rfPretreatmentProcess(conf, r);
                reply.writeNoException();
                reply.writeInt(result);
                return (true);
            }
            case TRANSACTION_rfStartProcInf: {
                data.enforceInterface(DESCRIPTOR);
                byte[] conf = data.createByteArray();
                IICCardKernelMsgReport r = IICCardKernelMsgReport$Stub.
                        asInterface(data.readStrongBinder());
                int result = this.rfStartProcInf(conf, r);
                reply.writeNoException();
                reply.writeInt(result);
                return (true);
            }
            case TRANSACTION_rfKernelProcInf: {
                data.enforceInterface(DESCRIPTOR);
                byte[] conf = data.createByteArray();
                IICCardKernelMsgReport r = IICCardKernelMsgReport$Stub.
                        asInterface(data.readStrongBinder());
                int result = this.rfKernelProcInf(conf, r);
                reply.writeNoException();
                reply.writeInt(result);
                return (true);
            }
            case TRANSACTION_rfCompleteProcInf: {
                data.enforceInterface(DESCRIPTOR);
                byte[] conf = data.createByteArray();
                IICCardKernelMsgReport r = IICCardKernelMsgReport$Stub.
                        asInterface(data.readStrongBinder());
                int result = this.rfCompleteProcInf(conf, r);
                reply.writeNoException();
                reply.writeInt(result);
                return (true);
            }
            case TRANSACTION_readKernelData: {
                BinderRet ret;
                data.enforceInterface(DESCRIPTOR);
                byte[] conf = data.createByteArray();
                ret = this.readKernelData(conf);
                reply.writeNoException();
                // The presence flag, 1 or 0, ahead of the object lets the Proxy return null
                // without trying to decode a BinderRet.
                if (null != ret) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells BinderRet's writeToParcel that the
                    // object is a return value, which a Parcelable may use to release resources
                    // after writing.
                    ret.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return (true);
            }
            case TRANSACTION_readCardLog: {
                BinderRet ret;
                data.enforceInterface(DESCRIPTOR);
                // Read as one byte, matching the Proxy's writeByte, before the callback binder.
                byte aid = data.readByte();
                IICCardKernelMsgReport r = IICCardKernelMsgReport$Stub.
                        asInterface(data.readStrongBinder());
                ret = this.readCardLog(aid, r);
                reply.writeNoException();
                if (null != ret) {
                    reply.writeInt(1);
                    ret.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return (true);
            }
            case TRANSACTION_readCardLoadLog: {
                BinderRet ret;
                data.enforceInterface(DESCRIPTOR);
                // logType and then logList, in the Proxy's write order; reading them the other way
                // would silently swap the two values.
                byte logType = data.readByte();
                byte logList = data.readByte();
                IICCardKernelMsgReport r = IICCardKernelMsgReport$Stub.
                        asInterface(data.readStrongBinder());
                ret = this.readCardLoadLog(logType, logList, r);
                reply.writeNoException();
                if (null != ret) {
                    reply.writeInt(1);
                    ret.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return (true);
            }
            case TRANSACTION_readCardOfflineBalance: {
                BinderRet ret;
                data.enforceInterface(DESCRIPTOR);
                byte aid = data.readByte();
                IICCardKernelMsgReport r = IICCardKernelMsgReport$Stub.
                        asInterface(data.readStrongBinder());
                ret = this.readCardOfflineBalance(aid, r);
                reply.writeNoException();
                if (null != ret) {
                    reply.writeInt(1);
                    ret.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return (true);
            }
            case TRANSACTION_readCardOfflineDoubleBalance: {
                BinderRet ret;
                data.enforceInterface(DESCRIPTOR);
                // The offline balance cases share this layout, one byte and then a callback
                // binder, with only the case label telling them apart.
                byte aid = data.readByte();
                IICCardKernelMsgReport r = IICCardKernelMsgReport$Stub.
                        asInterface(data.readStrongBinder());
                ret = this.readCardOfflineDoubleBalance(aid, r);
                reply.writeNoException();
                if (null != ret) {
                    reply.writeInt(1);
                    ret.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return (true);
            }
            case TRANSACTION_resetKernel: {
                data.enforceInterface(DESCRIPTOR);
                // resetKernel takes no callback, so only the type byte is read.
                byte type = data.readByte();
                int result = this.resetKernel(type);
                reply.writeNoException();
                reply.writeInt(result);
                return (true);
            }
        }
        // Codes not matched above fall through to Binder.onTransact, which handles the platform's
        // own codes and returns false for unknown ones.
        return (super.onTransact(code, data, reply, flags));
    }
}
