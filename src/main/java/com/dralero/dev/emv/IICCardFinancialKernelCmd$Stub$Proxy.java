/*
 * Client half of a Binder call interface. Each method writes the interface token and its arguments
 * into a pooled request Parcel, then blocks in transact on the remote binder under that method's
 * transaction code. It rethrows any exception the serving side recorded and reads back either an
 * int result or an optional BinderRet. Parcels carry no field names, so the write order in every
 * method must match the read order in the matching case of
 * IICCardFinancialKernelCmd$Stub.onTransact. Both Parcels are recycled in finally blocks, so they
 * go back to the pool even when transact or readException throws.
 */
package com.dralero.dev.emv;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

/**
 * Instances come from IICCardFinancialKernelCmd$Stub.asInterface when the binder offers no local
 * implementation in this process, so each call here goes through transact rather than a direct
 * method call.
 */
class IICCardFinancialKernelCmd$Stub$Proxy implements IICCardFinancialKernelCmd {

    /**
     * Binder handle for the serving object, set once by the constructor and used by every call;
     * asBinder hands it back unchanged.
     */
    private IBinder mRemote;

    IICCardFinancialKernelCmd$Stub$Proxy(IBinder remote) {
        mRemote = remote;
    }

    public IBinder asBinder() {
        return mRemote;
    }

    /**
     * Must equal the descriptor the serving Stub registers; the same string is written as the
     * interface token at the start of each request.
     */
    public String getInterfaceDescriptor() {
        return "com.dralero.dev.emv.IICCardFinancialKernelCmd";
    }

    public int standardDebitAndCreditStartProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        // Parcel.obtain takes from a shared pool; each obtained Parcel must be recycled exactly
        // once, which the finally block below does on every exit path.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token lets the serving side's enforceInterface reject a request meant for a
            // different interface before any argument is read.
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            // writeByteArray records the length before the bytes, so a null conf arrives as a null
            // array on the other side rather than an empty one.
            _data.writeByteArray(conf);
            // A null callback is written as a null binder; a non-null one is sent as its binder,
            // so the serving side can call back into r from its own process.
            _data.writeStrongBinder((r == null) ? null : r.asBinder());
            // Flags 0 makes this a two-way call: the thread blocks until the serving side has
            // filled _reply, so avoid calling it from a thread that must stay responsive.
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_standardDebitAndCreditStartProcInf, _data, _reply, 0);
            // Reads the status header the serving side writes first with writeNoException; if it
            // wrote an exception instead, that exception is rethrown here and the int is never
            // read.
            _reply.readException();
            // Result of the remote implementation, passed through unchanged.
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public int offlineAuthStartProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            _data.writeByteArray(conf);
            _data.writeStrongBinder((r == null) ? null : r.asBinder());
            // Same request layout as standardDebitAndCreditStartProcInf; only the transaction code
            // differs, so the serving side tells the two apart by this code alone.
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_offlineAuthStartProcInf, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public int standardDebitAndCreditKernelProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            _data.writeByteArray(conf);
            _data.writeStrongBinder((r == null) ? null : r.asBinder());
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_standardDebitAndCreditKernelProcInf, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public int inputOnlineRespDataInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            // The interface names this parameter data, but it fills the same first slot as conf
            // does in the other methods: byte array first, then the callback binder.
            _data.writeByteArray(conf);
            _data.writeStrongBinder((r == null) ? null : r.asBinder());
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_inputOnlineRespDataInf, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public int standardDebitAndCreditCompleteProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            _data.writeByteArray(conf);
            _data.writeStrongBinder((r == null) ? null : r.asBinder());
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_standardDebitAndCreditCompleteProcInf, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public int rfPretreatmentProcess(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            _data.writeByteArray(conf);
            _data.writeStrongBinder((r == null) ? null : r.asBinder());
            // Each of these int-returning methods differs only in the code passed to transact;
            // sending one method's code with another's name would run the wrong operation
            // remotely.
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_rfPretreatmentProcess, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public int rfStartProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            _data.writeByteArray(conf);
            _data.writeStrongBinder((r == null) ? null : r.asBinder());
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_rfStartProcInf, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public int rfKernelProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            _data.writeByteArray(conf);
            _data.writeStrongBinder((r == null) ? null : r.asBinder());
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_rfKernelProcInf, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public int rfCompleteProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            _data.writeByteArray(conf);
            _data.writeStrongBinder((r == null) ? null : r.asBinder());
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_rfCompleteProcInf, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public BinderRet readKernelData(byte[] conf) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // Declared outside the try block so the value decoded from _reply is still available after
        // the finally block has recycled it.
        BinderRet ret;
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            _data.writeByteArray(conf);
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_readKernelData, _data, _reply, 0);
            _reply.readException();
            // The serving side writes 1 before a non-null BinderRet and 0 for null, so a 0 here
            // yields null without reading any further.
            if (0 != _reply.readInt()) {
                // createFromParcel must consume exactly the fields BinderRet.writeToParcel wrote
                // on the serving side, or later reads would be misaligned.
                ret = BinderRet.CREATOR.createFromParcel(_reply);
            } else {
                ret = null;
            }

        } finally {
            _reply.recycle();
            _data.recycle();
        }
        // A null return means the serving implementation itself returned null, not that the call
        // failed; failures arrive as exceptions from readException.
        return ret;
    }

    public BinderRet readCardLog(byte aid, IICCardKernelMsgReport r) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        BinderRet ret;
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            // A single byte comes before the callback binder; the serving side reads it with
            // readByte in the same position.
            _data.writeByte(aid);
            _data.writeStrongBinder((r == null) ? null : r.asBinder());
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_readCardLog, _data, _reply, 0);
            _reply.readException();
            if (0 != _reply.readInt()) {
                ret = BinderRet.CREATOR.createFromParcel(_reply);
            } else {
                ret = null;
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return ret;
    }

    public BinderRet readCardLoadLog(byte logType, byte logList, IICCardKernelMsgReport r) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        BinderRet ret;
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            // logType must be written before logList, because the serving side reads the two bytes
            // in this order.
            _data.writeByte(logType);
            _data.writeByte(logList);
            _data.writeStrongBinder((r == null) ? null : r.asBinder());
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_readCardLoadLog, _data, _reply, 0);
            _reply.readException();
            if (0 != _reply.readInt()) {
                ret = BinderRet.CREATOR.createFromParcel(_reply);
            } else {
                ret = null;
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return ret;
    }

    public BinderRet readCardOfflineBalance(byte aid, IICCardKernelMsgReport r) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        BinderRet ret;
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            _data.writeByte(aid);
            _data.writeStrongBinder((r == null) ? null : r.asBinder());
            // Same layout as readCardLog, one byte and then the callback binder, with only the
            // transaction code telling the calls apart.
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_readCardOfflineBalance, _data, _reply, 0);
            _reply.readException();
            if (0 != _reply.readInt()) {
                ret = BinderRet.CREATOR.createFromParcel(_reply);
            } else {
                ret = null;
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return ret;
    }

    public BinderRet readCardOfflineDoubleBalance(byte aid, IICCardKernelMsgReport r) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        BinderRet ret;
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            _data.writeByte(aid);
            _data.writeStrongBinder((r == null) ? null : r.asBinder());
            // Uses its own code, distinct from readCardOfflineBalance even though the arguments
            // are identical.
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_readCardOfflineDoubleBalance, _data, _reply, 0);
            _reply.readException();
            if (0 != _reply.readInt()) {
                ret = BinderRet.CREATOR.createFromParcel(_reply);
            } else {
                ret = null;
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return ret;
    }

    public int resetKernel(byte type) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dralero.dev.emv.IICCardFinancialKernelCmd");
            // resetKernel sends only the type byte and no callback, so the serving side reads
            // nothing after it.
            _data.writeByte(type);
            mRemote.transact(IICCardFinancialKernelCmd$Stub.TRANSACTION_resetKernel, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
