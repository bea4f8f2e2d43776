/*
 * Receives Binder transactions for the IPosEmvCoreService interface on the service side and turns
 * each known code into a call on the abstract methods that a concrete subclass supplies. The
 * constructor registers this object under DESCRIPTOR, which lets asInterface return the object
 * itself to callers in the same process and wrap any other binder in
 * IPosEmvCoreService$Stub$Proxy. onTransact switches on the transaction code, reads arguments from
 * data in a fixed order, invokes the matching method, and writes a no-exception header followed by
 * any result and out values into reply. The TRANSACTION_ constants give each method a code as an
 * offset from FIRST_CALL_TRANSACTION, so a caller must match both the code and the per-code
 * argument order exactly.
 */
package com.pos.sdk.emvcore;

/**
 * Stub class for {@link IPosEmvCoreService}
 *
 */
public abstract class IPosEmvCoreService$Stub extends android.os.Binder implements
        IPosEmvCoreService {
    /**
     * Interface token shared by both ends: attachInterface and queryLocalInterface look the
     * interface up by it, the INTERFACE_TRANSACTION case returns it, and enforceInterface compares
     * it with the token the caller wrote at the head of each request. A caller that writes a
     * different string is rejected in every case that calls enforceInterface.
     */
    static final java.lang.String DESCRIPTOR = "IPosEmvCoreService";

    /**
     * Construct the stub at attach it to the interface.
     */
    public IPosEmvCoreService$Stub() {
        // Registers this object as the local owner of DESCRIPTOR. Without this,
        // queryLocalInterface would return null even inside this process, and asInterface would
        // wrap the object in a proxy, so same-process calls would go through parceling instead of
        // direct method calls.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IPosEmvCoreService interface,
     * generating a proxy if needed.
     */
    public static com.pos.sdk.emvcore.IPosEmvCoreService asInterface(
            android.os.IBinder obj) {
        // A null binder yields a null interface rather than a proxy around nothing, so callers
        // must handle a null result, for example when a service connection hands over no binder.
        if ((obj == null)) {
            return null;
        }
        // queryLocalInterface finds an interface only when obj was attached in this process under
        // the same DESCRIPTOR. For a binder that belongs to another process it returns null, and
        // control falls through to the proxy branch below.
        android.os.IInterface iin = obj
                .queryLocalInterface(DESCRIPTOR);
        // The instanceof test guards the cast: a binder attached under the same token string but
        // implementing some other interface is not cast, and is wrapped like a remote binder
        // instead.
        if (((iin != null) && (iin instanceof IPosEmvCoreService))) {
            return ((com.pos.sdk.emvcore.IPosEmvCoreService) iin);
        }
        // Each call for a remote binder builds a new wrapper around obj. Two calls with the same
        // binder therefore give distinct objects that share the one underlying binder.
        return new IPosEmvCoreService$Stub$Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
        // The stub is itself the Binder, so handing this object to another process (for example
        // from a service's onBind) passes the very object whose onTransact below receives the
        // calls.
        return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data,
                              android.os.Parcel reply, int flags) throws android.os.RemoteException {
        // Each case owns one transaction code and consumes data in exactly the order the caller
        // wrote it. Reading one field too few or too many shifts every later field, so a change to
        // a method's parameters must change both this case and the caller's writes together.
        switch (code) {
            // Answers the framework's descriptor query without touching data. The descriptor is
            // the only content written to reply, and no no-exception header precedes it.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_registerListener: {
                // Reads the interface token the caller placed first and checks it against
                // DESCRIPTOR before any argument is read. A mismatch throws, so the implementation
                // method is never reached and nothing else is written to reply.
                data.enforceInterface(DESCRIPTOR);
                com.pos.sdk.emvcore.IPosEmvCoreListener _arg0;
                // The listener arrives as a strong binder reference and is turned back into an
                // IPosEmvCoreListener through the listener stub's asInterface. The implementation
                // thus receives a direct object when the listener lives in this process and a
                // wrapper otherwise.
                _arg0 = com.pos.sdk.emvcore.IPosEmvCoreListener$Stub
                        .asInterface(data.readStrongBinder());
                this.registerListener(_arg0);
                // Void methods still write the no-exception header, because the caller reads that
                // header before it treats the call as complete. If the method throws, this line is
                // not reached.
                reply.writeNoException();
                return true;
            }
            // Decodes the listener exactly as registration does. Whether unregistering finds the
            // earlier entry therefore depends on how the implementation compares listener objects,
            // not on this code.
            case TRANSACTION_unregisterListener: {
                data.enforceInterface(DESCRIPTOR);
                com.pos.sdk.emvcore.IPosEmvCoreListener _arg0;
                _arg0 = com.pos.sdk.emvcore.IPosEmvCoreListener$Stub
                        .asInterface(data.readStrongBinder());
                this.unregisterListener(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvAddCapk: {
                data.enforceInterface(DESCRIPTOR);
                com.pos.sdk.emvcore.PosEmvCapk _arg0;
                // Nullable parcelables are preceded by an int presence flag: 0 means the caller
                // sent null, and any other value means the object's fields follow and are read by
                // its CREATOR. For example, a caller that sends the int 1 followed by the CAPK
                // fields gets a non-null _arg0, while one that sends 0 gets null with no further
                // bytes read.
                if ((0 != data.readInt())) {
                    _arg0 = com.pos.sdk.emvcore.PosEmvCapk.CREATOR
                            .createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // The int result is written after the no-exception header and never before it,
                // because the caller reads the header first and only then reads the result.
                // Swapping the two writes would make the result look like an exception code.
                int _result = this.EmvAddCapk(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvAddCapkRevoc: {
                data.enforceInterface(DESCRIPTOR);
                com.pos.sdk.emvcore.PosEmvRevocList _arg0;
                // Same presence-flag rule as above. Unlike EmvAddCapk, the method returns nothing,
                // so reply holds only the header.
                if ((0 != data.readInt())) {
                    _arg0 = com.pos.sdk.emvcore.PosEmvRevocList.CREATOR
                            .createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.EmvAddCapkRevoc(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvAddExceptionFile: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg0;
                // createByteArray reads a length prefix and then that many bytes. A length of -1
                // produces null, so the implementation can receive a null array as well as an
                // empty one.
                _arg0 = data.createByteArray();
                this.EmvAddExceptionFile(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvAddTermSptApp: {
                data.enforceInterface(DESCRIPTOR);
                // The app list uses the same flag-then-fields layout. The implementation's int
                // return is passed through unchanged, whatever status values it uses.
                com.pos.sdk.emvcore.PosEmvAppList _arg0;
                if ((0 != data.readInt())) {
                    _arg0 = com.pos.sdk.emvcore.PosEmvAppList.CREATOR
                            .createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _result = this.EmvAddTermSptApp(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvCardAuth: {
                data.enforceInterface(DESCRIPTOR);
                // Methods without parameters read nothing after the token. Any extra bytes the
                // caller appended are ignored, because data is not read again in this case.
                int _result = this.EmvCardAuth();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvCheckException: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvCheckException();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvCheckPinCnt: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvCheckPinCnt();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvCheckTermSuptPrint: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvCheckTermSuptPrint();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvCreateAppList: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // A single int argument is read straight after the token, and its value is passed
                // through without range checks.
                _arg0 = data.readInt();
                int _result = this.EmvCreateAppList(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Void call with no parameters. Only the header goes back, so the caller learns about
            // completion but receives no status value.
            case TRANSACTION_EmvDelAllCapk: {
                data.enforceInterface(DESCRIPTOR);
                this.EmvDelAllCapk();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvDelAllExceptionFile: {
                data.enforceInterface(DESCRIPTOR);
                this.EmvDelAllExceptionFile();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvDelAllTermSptApp: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvDelAllTermSptApp();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvDelCapk: {
                data.enforceInterface(DESCRIPTOR);
                byte _arg0;
                // The byte argument is read before the byte array, so the caller must write the
                // byte first and the array second. For example, if the caller writes the array
                // first, its length prefix is taken as the byte and the array read starts in the
                // wrong place.
                _arg0 = data.readByte();
                byte[] _arg1;
                _arg1 = data.createByteArray();
                this.EmvDelCapk(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvDelCapkRevoc: {
                data.enforceInterface(DESCRIPTOR);
                byte _arg0;
                // Same two-field layout as EmvDelCapk: one byte, then a length-prefixed array that
                // may decode to null.
                _arg0 = data.readByte();
                byte[] _arg1;
                _arg1 = data.createByteArray();
                this.EmvDelCapkRevoc(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvDelExceptionFile: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg0;
                // One length-prefixed byte array is the only argument. A -1 length decodes to null
                // here as well.
                _arg0 = data.createByteArray();
                this.EmvDelExceptionFile(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvDevDetect: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // The two ints are read in declaration order. Swapping them in the caller would
                // silently exchange the two parameters, because both have the same type and
                // nothing checks them.
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                int _result = this.EmvDevDetect(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvDevRelease: {
                data.enforceInterface(DESCRIPTOR);
                // Void, parameterless release call. Only the no-exception header is written back.
                this.EmvDevRelease();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvDoHolderVerify: {
                data.enforceInterface(DESCRIPTOR);
                // Int result with no arguments. The value written back is whatever the
                // implementation returns.
                int _result = this.EmvDoHolderVerify();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvEnvInit: {
                data.enforceInterface(DESCRIPTOR);
                android.os.IBinder _arg0;
                // Here the binder is passed on as a raw IBinder and not converted to any
                // interface, so interpreting the object is left to the implementation.
                _arg0 = data.readStrongBinder();
                this.EmvEnvInit(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvEnvRelease: {
                data.enforceInterface(DESCRIPTOR);
                android.os.IBinder _arg0;
                // Same raw-binder handling as EmvEnvInit.
                _arg0 = data.readStrongBinder();
                this.EmvEnvRelease(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvGetAppListNum: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetAppListNum();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetAppName: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                // The String result is written with writeString, which also encodes null, so the
                // caller can receive a null name. The int index is passed through unchecked.
                java.lang.String _result = this.EmvGetAppName(_arg0);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_EmvGetAppSelFlag: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetAppSelFlag();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetBatchCapture: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetBatchCapture();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetCheckSum: {
                data.enforceInterface(DESCRIPTOR);
                // Another String result. A null from the implementation travels back as null, not
                // as an empty string.
                java.lang.String _result = this.EmvGetCheckSum();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_EmvGetCvmList: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0_length;
                // Out-array handling: the caller sends only a length and no array contents. A
                // negative length gives null; otherwise a zero-filled array of that length is
                // allocated, filled by the implementation, and sent back after the int result. For
                // example, a length of 64 gives a new 64-byte buffer, and reply then holds the
                // header, the result, and the 64-byte array with its length prefix.
                _arg0_length = data.readInt();
                byte[] _arg0;
                if (_arg0_length < 0) {
                    _arg0 = null;
                } else {
                    _arg0 = new byte[_arg0_length];
                }
                int _result = this.EmvGetCvmList(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                // Written after the result, so the caller must read the int result before the
                // array. A null array is written as a -1 length.
                reply.writeByteArray(_arg0);
                return true;
            }
            case TRANSACTION_EmvGetDefaultDdol: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetDefaultDdol();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetDefaultDdolValue: {
                data.enforceInterface(DESCRIPTOR);
                // Byte-array results are written with a length prefix, and null from the
                // implementation goes back as length -1.
                byte[] _result = this.EmvGetDefaultDdolValue();
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_EmvGetDefaultTdol: {
                // This case reads nothing from data and writes the header and the int result, like
                // the other parameterless int getters.
                int _result = this.EmvGetDefaultTdol();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetDefaultTdolValue: {
                data.enforceInterface(DESCRIPTOR);
                // Same byte-array result encoding as EmvGetDefaultDdolValue.
                byte[] _result = this.EmvGetDefaultTdolValue();
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_EmvGetEcBalance: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetEcBalance();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetEcBalanceLimit: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetEcBalanceLimit();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetEcPara: {
                data.enforceInterface(DESCRIPTOR);
                // Nullable parcelable result: reply gets the header, then a presence int, then the
                // object's fields only when it is non-null. For example, a null result leaves
                // reply holding just the header and a 0.
                com.pos.sdk.emvcore.PosEmvTmecParam _result = this.EmvGetEcPara();
                reply.writeNoException();
                if ((_result != null)) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is a
                    // return value, which some parcelables use to release resources once written.
                    // How PosEmvTmecParam reacts to the flag depends on its own writeToParcel.
                    _result.writeToParcel(reply, android.os.Parcelable
                            .PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_EmvGetExceptionFileCount: {
                data.enforceInterface(DESCRIPTOR);
                // Int getter with no arguments, in the same shape as the other int getters.
                int _result = this.EmvGetExceptionFileCount();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetFloorLimit: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetFloorLimit();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetForceOnline: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetForceOnline();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetForcePrint: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetForcePrint();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetLanguage: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetLanguage();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetMaxTargetPer: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetMaxTargetPer();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetMerchantID: {
                data.enforceInterface(DESCRIPTOR);
                // The String result may be null and is encoded as such.
                java.lang.String _result = this.EmvGetMerchantID();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_EmvGetProcOpt: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetProcOpt();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetReadyAppList: {
                data.enforceInterface(DESCRIPTOR);
                // The array of app lists is written with writeTypedArray, which writes the array
                // length (or -1 for null) and then, for each element, a presence flag and its
                // fields, so null elements survive the transfer.
                com.pos.sdk.emvcore.PosEmvAppList[] _result = this.EmvGetReadyAppList();
                reply.writeNoException();
                reply.writeTypedArray(_result, android.os.Parcelable
                        .PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_EmvGetScriptResult: {
                data.enforceInterface(DESCRIPTOR);
                // Byte-array result. Null and empty arrays stay distinguishable on the caller's
                // side.
                byte[] _result = this.EmvGetScriptResult();
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_EmvGetServerIp: {
                data.enforceInterface(DESCRIPTOR);
                // The server address getter returns a String through the same null-preserving
                // encoding as the other String results.
                java.lang.String _result = this.EmvGetServerIp();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_EmvGetServerPort: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _result = this.EmvGetServerPort();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_EmvGetSysTime: {
                data.enforceInterface(DESCRIPTOR);
                // The system time is returned as raw bytes. Its layout is set by the
                // implementation, and this case only copies it into reply.
                byte[] _result = this.EmvGetSysTime();
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_EmvGetTacDefault: {
                data.enforceInterface(DESCRIPTOR);
                // The three TAC getters share one layout: header, then a length-prefixed byte
                // array.
                byte[] _result = this.EmvGetTacDefault();
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_EmvGetTacDenial: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _result = this.EmvGetTacDenial();
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_EmvGetTacOnline: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _result = this.EmvGetTacOnline();
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_EmvGetTargetPer: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetTargetPer();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetTerminalID: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _result = this.EmvGetTerminalID();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_EmvGetTermInfo: {
                data.enforceInterface(DESCRIPTOR);
                // Same nullable-parcelable result layout as EmvGetEcPara: a presence int, then the
                // fields when present.
                com.pos.sdk.emvcore.PosTermInfo _result = this.EmvGetTermInfo();
                reply.writeNoException();
                if ((_result != null)) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, android.os.Parcelable
                            .PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_EmvGetTermPara: {
                data.enforceInterface(DESCRIPTOR);
                // Terminal parameters come back through the flag-then-fields layout, so the caller
                // must check the flag before reading.
                com.pos.sdk.emvcore.PosEmvParam _result = this.EmvGetTermPara();
                reply.writeNoException();
                if ((_result != null)) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, android.os.Parcelable
                            .PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_EmvGetTermPinPassStatus: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetTermPinPassStatus();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetTermTransType: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetTermTransType();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetThreshold: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetThreshold();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // The int argument selects which data item the implementation returns. A null array
            // from the implementation is written as -1, so the caller can tell a missing item
            // apart from an empty one.
            case TRANSACTION_EmvGetTlvData: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                byte[] _result = this.EmvGetTlvData(_arg0);
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_EmvGetTransChannel: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvGetTransChannel();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvIfAdviceNeed: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvIfAdviceNeed();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvInputAmt: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                // The two strings are read in order. Either may be null if the caller wrote null,
                // and they are passed to EmvInputAmt as received, without any parsing here.
                _arg0 = data.readString();
                java.lang.String _arg1;
                _arg1 = data.readString();
                int _result = this.EmvInputAmt(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvOnlineTrans: {
                data.enforceInterface(DESCRIPTOR);
                // Eight arguments alternate between ints and byte arrays, and the order of reads
                // fixes the wire layout: int, array, array, int, array, int, array, int. Any array
                // may arrive as null, and a caller that drops one field shifts every later read.
                int _arg0;
                _arg0 = data.readInt();
                byte[] _arg1;
                _arg1 = data.createByteArray();
                byte[] _arg2;
                _arg2 = data.createByteArray();
                int _arg3;
                _arg3 = data.readInt();
                byte[] _arg4;
                _arg4 = data.createByteArray();
                int _arg5;
                _arg5 = data.readInt();
                byte[] _arg6;
                _arg6 = data.createByteArray();
                int _arg7;
                _arg7 = data.readInt();
                // All eight decoded values go to the implementation positionally, and only its int
                // status is returned, so none of the arrays is sent back.
                int _result = this.EmvOnlineTrans(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvPiccTermProc: {
                data.enforceInterface(DESCRIPTOR);
                // Parameterless int call, in the same form as the other processing steps.
                int _result = this.EmvPiccTermProc();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvPreProc: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                // The single string argument may be null and is passed through unchanged.
                _arg0 = data.readString();
                int _result = this.EmvPreProc(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvProcRestric: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvProcRestric();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvReadCardLog: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                // The int argument is passed in, and the String result is written back with null
                // preserved.
                java.lang.String _result = this.EmvReadCardLog(_arg0);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_EmvReadEcBalance: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvReadEcBalance();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvReadMagData: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                // The int argument goes in and a byte array comes out, with null written as a -1
                // length.
                byte[] _result = this.EmvReadMagData(_arg0);
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_EmvClearMagData: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                // Void call that takes one int. Only the header is written back.
                this.EmvClearMagData(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvReadRecordData: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.EmvReadRecordData();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvRiskManagement: {
                data.enforceInterface(DESCRIPTOR);
                // Void call with no arguments. The caller sees only whether it completed without
                // an exception.
                this.EmvRiskManagement();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSelectApp: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // The two ints are read in the order of EmvSelectApp's parameters, and the caller
                // must write them in that same order.
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                int _result = this.EmvSelectApp(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSelectAppForLog: {
                data.enforceInterface(DESCRIPTOR);
                // Three ints are read in order, and their meaning is left entirely to the
                // implementation.
                int _arg0;
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                int _arg2;
                _arg2 = data.readInt();
                int _result = this.EmvSelectAppForLog(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetAppSelFlag: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // Setter with an int argument and an int status result. The status is the
                // implementation's value, passed back unchanged.
                _arg0 = data.readInt();
                int _result = this.EmvSetAppSelFlag(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetBatchCapture: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _result = this.EmvSetBatchCapture(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetCertVerifyResult: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // Result setters such as this one take one int and return nothing beyond the
                // header.
                _arg0 = data.readInt();
                this.EmvSetCertVerifyResult(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSetDefaultDdol: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _result = this.EmvSetDefaultDdol(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetDefaultDdolValue: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                // The string is passed as received, null included. Checking its format, if any, is
                // left to the implementation.
                _arg0 = data.readString();
                int _result = this.EmvSetDefaultDdolValue(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetDefaultTdol: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _result = this.EmvSetDefaultTdol(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetDefaultTdolValue: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                int _result = this.EmvSetDefaultTdolValue(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetEcBalanceLimit: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                this.EmvSetEcBalanceLimit(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSetEcPara: {
                data.enforceInterface(DESCRIPTOR);
                com.pos.sdk.emvcore.PosEmvTmecParam _arg0;
                // Same presence-flag decoding as the other parcelable arguments. A 0 flag passes
                // null to EmvSetEcPara.
                if ((0 != data.readInt())) {
                    _arg0 = com.pos.sdk.emvcore.PosEmvTmecParam.CREATOR
                            .createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.EmvSetEcPara(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSetEncryPinResult: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // Void setter. The int is passed on unchanged.
                _arg0 = data.readInt();
                this.EmvSetEncryPinResult(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSetFingerResult: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                this.EmvSetFingerResult(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSetFloorLimit: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // Int in, int status out, with no conversion in between.
                _arg0 = data.readInt();
                int _result = this.EmvSetFloorLimit(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetForceOnline: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _result = this.EmvSetForceOnline(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetForcePrint: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // Unlike EmvSetForceOnline, this setter returns nothing, so reply holds only the
                // header.
                _arg0 = data.readInt();
                this.EmvSetForcePrint(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSetLanguage: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _result = this.EmvSetLanguage(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetMaxTargetPer: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _result = this.EmvSetMaxTargetPer(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetMerchantID: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                // String setter with an int status. A null string is passed through.
                _arg0 = data.readString();
                int _result = this.EmvSetMerchantID(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetOnlinePinBlk: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg0;
                // The online PIN block arrives as a length-prefixed byte array and is handed over
                // without copying or checks.
                _arg0 = data.createByteArray();
                this.EmvSetOnlinePinBlk(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSetOnlinePinResult: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                this.EmvSetOnlinePinResult(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSetPlainVerifyResult: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                this.EmvSetPlainVerifyResult(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSetServerIp: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                // The server address string is passed through, null included, and nothing is
                // returned.
                _arg0 = data.readString();
                this.EmvSetServerIp(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSetServerPort: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                this.EmvSetServerPort(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSetSysTime: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                // The time arrives as a String and is passed on unparsed. The int status comes
                // from the implementation.
                _arg0 = data.readString();
                int _result = this.EmvSetSysTime(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetTacDefault: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                // The three TAC setters take a String, while the matching getters return byte
                // arrays. Any conversion between the two forms happens in the implementation.
                _arg0 = data.readString();
                int _result = this.EmvSetTacDefault(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetTacDenial: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                int _result = this.EmvSetTacDenial(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetTacOnline: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                int _result = this.EmvSetTacOnline(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetTargetPer: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _result = this.EmvSetTargetPer(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetTermFunc: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // Void setter taking one int.
                _arg0 = data.readInt();
                this.EmvSetTermFunc(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSetTerminalID: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                int _result = this.EmvSetTerminalID(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetTermInfo: {
                data.enforceInterface(DESCRIPTOR);
                com.pos.sdk.emvcore.PosTermInfo _arg0;
                // Terminal info uses the presence flag. Nothing is returned, so the caller cannot
                // learn the outcome from reply.
                if ((0 != data.readInt())) {
                    _arg0 = com.pos.sdk.emvcore.PosTermInfo.CREATOR
                            .createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.EmvSetTermInfo(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvSetTermPara: {
                data.enforceInterface(DESCRIPTOR);
                com.pos.sdk.emvcore.PosEmvParam _arg0;
                // Terminal parameters use the same flag-then-fields decoding, and an int status is
                // returned.
                if ((0 != data.readInt())) {
                    _arg0 = com.pos.sdk.emvcore.PosEmvParam.CREATOR
                            .createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _result = this.EmvSetTermPara(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetTermTransType: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _result = this.EmvSetTermTransType(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetThreshold: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _result = this.EmvSetThreshold(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetTransChannel: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // Void setter taking one int.
                _arg0 = data.readInt();
                this.EmvSetTransChannel(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_EmvTermActAnalyse: {
                data.enforceInterface(DESCRIPTOR);
                // Parameterless int call.
                int _result = this.EmvTermActAnalyse();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvTransProc: {
                data.enforceInterface(DESCRIPTOR);
                // Parameterless int call, with its status written after the header.
                int _result = this.EmvTransProc();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvVerifyFinger: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg0;
                // Only the byte array and the int are read from data. The two PosByteArray values
                // are created empty here as out parameters for the implementation to fill, so the
                // caller sends nothing for them.
                _arg0 = data.createByteArray();
                int _arg1;
                _arg1 = data.readInt();
                com.pos.sdk.utils.PosByteArray _arg2;
                _arg2 = new com.pos.sdk.utils.PosByteArray();
                com.pos.sdk.utils.PosByteArray _arg3;
                _arg3 = new com.pos.sdk.utils.PosByteArray();
                // The result is written first, then each out buffer as a presence flag followed by
                // its fields, in the order _arg2 then _arg3. The caller must read them in that
                // same order.
                int _result = this.EmvVerifyFinger(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeInt(_result);
                // Because both objects were just created above, this branch writes the flag 1 and
                // their contents in the usual case. The 0 branch follows the standard nullable
                // layout.
                if ((_arg2 != null)) {
                    reply.writeInt(1);
                    _arg2.writeToParcel(reply, android.os.Parcelable
                            .PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                if ((_arg3 != null)) {
                    reply.writeInt(1);
                    _arg3.writeToParcel(reply, android.os.Parcelable
                            .PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_QPbocReadRecordData: {
                data.enforceInterface(DESCRIPTOR);
                // Parameterless int call, in the same shape as the EMV steps above.
                int _result = this.QPbocReadRecordData();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_QPbocReadPanByReadRecord: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.QPbocReadPanByReadRecord();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_QPbocReadCardLog: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                // Int argument in, String result out, with null preserved.
                java.lang.String _result = this.QPbocReadCardLog(_arg0);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_QPbocTerminalProcess: {
                data.enforceInterface(DESCRIPTOR);
                // Parameterless int call.
                int _result = this.QPbocTerminalProcess();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_QPbocTrans: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.QPbocTrans();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_QPbocIfOffToOnline: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.QPbocIfOffToOnline();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_QPbocFdda: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.QPbocFdda();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_QPbocDoCvm: {
                data.enforceInterface(DESCRIPTOR);
                // Parameterless int call.
                int _result = this.QPbocDoCvm();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_QPbocGetAvailableOffSpdAmt: {
                data.enforceInterface(DESCRIPTOR);
                // This result is a 64-bit long written with writeLong, so the caller must read a
                // long and not an int; reading an int would leave half the value unread.
                long _result = this.QPbocGetAvailableOffSpdAmt();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_QPbocSetTerminalTransAttr: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg0;
                // Byte-array setter with no return value. A null array is passed through.
                _arg0 = data.createByteArray();
                this.QPbocSetTerminalTransAttr(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_QPbocGetTerminalTransAttr: {
                data.enforceInterface(DESCRIPTOR);
                // Byte-array getter, with null written as length -1.
                byte[] _result = this.QPbocGetTerminalTransAttr();
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_EmvDevDetectExt: {
                data.enforceInterface(DESCRIPTOR);
                // Two ints and then a String are read in that order. This is EmvDevDetect's layout
                // with one trailing string added, and the string may be null.
                int _arg0;
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                java.lang.String _arg2;
                _arg2 = data.readString();
                int _result = this.EmvDevDetectExt(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_loadRecordToTlv: {
                data.enforceInterface(DESCRIPTOR);
                // The order is byte array, int, String. A caller that puts the int before the
                // array would have it taken as the array's length prefix.
                byte[] _arg0;
                _arg0 = data.createByteArray();
                int _arg1;
                _arg1 = data.readInt();
                java.lang.String _arg2;
                _arg2 = data.readString();
                int _result = this.loadRecordToTlv(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_PiccSelectAppNoGPO: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // One int argument, int status result.
                _arg0 = data.readInt();
                int _result = this.PiccSelectAppNoGPO(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_PiccDoGPOAfterFlashCard: {
                data.enforceInterface(DESCRIPTOR);
                // Parameterless int call.
                int _result = this.PiccDoGPOAfterFlashCard();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_QPbocFlashCardReadPan: {
                data.enforceInterface(DESCRIPTOR);
                // Parameterless int call.
                int _result = this.QPbocFlashCardReadPan();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_QPbocFlashCardReadLastRecord: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.QPbocFlashCardReadLastRecord();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetParamFileSize: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                // The int argument selects a parameter file, and the size comes back as a long
                // through writeLong, so values beyond the int range are kept.
                long _result = this.EmvGetParamFileSize(_arg0);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_EmvAddSmCapk: {
                data.enforceInterface(DESCRIPTOR);
                com.pos.sdk.emvcore.PosEmvSmCapk _arg0;
                // The same presence-flag decoding as EmvAddCapk, with PosEmvSmCapk's CREATOR
                // reading the fields.
                if ((0 != data.readInt())) {
                    _arg0 = com.pos.sdk.emvcore.PosEmvSmCapk.CREATOR
                            .createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _result = this.EmvAddSmCapk(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvSetQPbocParam: {
                data.enforceInterface(DESCRIPTOR);
                com.pos.sdk.emvcore.PosEmvQPbocParam _arg0;
                if ((0 != data.readInt())) {
                    // The parameter object is decoded only when the flag is non-zero, and its int
                    // status is returned.
                    _arg0 = com.pos.sdk.emvcore.PosEmvQPbocParam.CREATOR
                            .createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _result = this.EmvSetQPbocParam(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_EmvGetQPbocParam: {
                data.enforceInterface(DESCRIPTOR);
                // Getter counterpart of EmvSetQPbocParam, returned with the flag-then-fields
                // layout for nullable parcelables.
                com.pos.sdk.emvcore.PosEmvQPbocParam _result = this.EmvGetQPbocParam();
                reply.writeNoException();
                if ((_result != null)) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, android.os.Parcelable
                            .PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_EmvDelTermSptApp: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg0;
                // The array comes before the int. The array may be null, and both are passed to
                // EmvDelTermSptApp positionally.
                _arg0 = data.createByteArray();
                int _arg1;
                _arg1 = data.readInt();
                int _result = this.EmvDelTermSptApp(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
        }
        // Codes not matched above, including the framework's own codes, go to Binder.onTransact,
        // which handles the codes it knows and returns false for the rest, so the caller can see
        // that the transaction was not handled.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Every code is FIRST_CALL_TRANSACTION plus a fixed index, and the indices run consecutively
     * from 0 to 132. A caller built with different indices would reach the wrong case and misread
     * the arguments, so new entries must take fresh indices and existing ones must keep theirs.
     */
    static final int TRANSACTION_registerListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unregisterListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    /**
     * With FIRST_CALL_TRANSACTION equal to 1, this code is 1 + 2 = 3, and a request with code 3 is
     * dispatched to EmvAddCapk.
     */
    static final int TRANSACTION_EmvAddCapk = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_EmvAddCapkRevoc = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_EmvAddExceptionFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_EmvAddTermSptApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_EmvCardAuth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_EmvCheckException = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_EmvCheckPinCnt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_EmvCheckTermSuptPrint = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_EmvCreateAppList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_EmvDelAllCapk = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_EmvDelAllExceptionFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_EmvDelAllTermSptApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_EmvDelCapk = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_EmvDelCapkRevoc = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_EmvDelExceptionFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_EmvDevDetect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_EmvDevRelease = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_EmvDoHolderVerify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_EmvEnvInit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_EmvEnvRelease = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_EmvGetAppListNum = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_EmvGetAppName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_EmvGetAppSelFlag = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_EmvGetBatchCapture = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_EmvGetCheckSum = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_EmvGetCvmList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_EmvGetDefaultDdol = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_EmvGetDefaultDdolValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_EmvGetDefaultTdol = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_EmvGetDefaultTdolValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_EmvGetEcBalance = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_EmvGetEcBalanceLimit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_EmvGetEcPara = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_EmvGetExceptionFileCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
    static final int TRANSACTION_EmvGetFloorLimit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
    static final int TRANSACTION_EmvGetForceOnline = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
    static final int TRANSACTION_EmvGetForcePrint = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
    static final int TRANSACTION_EmvGetLanguage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
    static final int TRANSACTION_EmvGetMaxTargetPer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
    static final int TRANSACTION_EmvGetMerchantID = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
    static final int TRANSACTION_EmvGetProcOpt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
    static final int TRANSACTION_EmvGetReadyAppList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 43);
    static final int TRANSACTION_EmvGetScriptResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 44);
    static final int TRANSACTION_EmvGetServerIp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 45);
    static final int TRANSACTION_EmvGetServerPort = (android.os.IBinder.FIRST_CALL_TRANSACTION + 46);
    static final int TRANSACTION_EmvGetSysTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 47);
    static final int TRANSACTION_EmvGetTacDefault = (android.os.IBinder.FIRST_CALL_TRANSACTION + 48);
    static final int TRANSACTION_EmvGetTacDenial = (android.os.IBinder.FIRST_CALL_TRANSACTION + 49);
    static final int TRANSACTION_EmvGetTacOnline = (android.os.IBinder.FIRST_CALL_TRANSACTION + 50);
    static final int TRANSACTION_EmvGetTargetPer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 51);
    static final int TRANSACTION_EmvGetTerminalID = (android.os.IBinder.FIRST_CALL_TRANSACTION + 52);
    static final int TRANSACTION_EmvGetTermInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 53);
    static final int TRANSACTION_EmvGetTermPara = (android.os.IBinder.FIRST_CALL_TRANSACTION + 54);
    static final int TRANSACTION_EmvGetTermPinPassStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 55);
    static final int TRANSACTION_EmvGetTermTransType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 56);
    static final int TRANSACTION_EmvGetThreshold = (android.os.IBinder.FIRST_CALL_TRANSACTION + 57);
    static final int TRANSACTION_EmvGetTlvData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 58);
    static final int TRANSACTION_EmvGetTransChannel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 59);
    static final int TRANSACTION_EmvIfAdviceNeed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 60);
    static final int TRANSACTION_EmvInputAmt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 61);
    /**
     * The code for the eight-argument online call. Its case depends on the exact argument order
     * read above.
     */
    static final int TRANSACTION_EmvOnlineTrans = (android.os.IBinder.FIRST_CALL_TRANSACTION + 62);
    static final int TRANSACTION_EmvPiccTermProc = (android.os.IBinder.FIRST_CALL_TRANSACTION + 63);
    static final int TRANSACTION_EmvPreProc = (android.os.IBinder.FIRST_CALL_TRANSACTION + 64);
    static final int TRANSACTION_EmvProcRestric = (android.os.IBinder.FIRST_CALL_TRANSACTION + 65);
    static final int TRANSACTION_EmvReadCardLog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 66);
    static final int TRANSACTION_EmvReadEcBalance = (android.os.IBinder.FIRST_CALL_TRANSACTION + 67);
    static final int TRANSACTION_EmvReadMagData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 68);
    static final int TRANSACTION_EmvClearMagData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 69);
    static final int TRANSACTION_EmvReadRecordData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 70);
    static final int TRANSACTION_EmvRiskManagement = (android.os.IBinder.FIRST_CALL_TRANSACTION + 71);
    static final int TRANSACTION_EmvSelectApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 72);
    static final int TRANSACTION_EmvSelectAppForLog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 73);
    static final int TRANSACTION_EmvSetAppSelFlag = (android.os.IBinder.FIRST_CALL_TRANSACTION + 74);
    static final int TRANSACTION_EmvSetBatchCapture = (android.os.IBinder.FIRST_CALL_TRANSACTION + 75);
    static final int TRANSACTION_EmvSetCertVerifyResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 76);
    static final int TRANSACTION_EmvSetDefaultDdol = (android.os.IBinder.FIRST_CALL_TRANSACTION + 77);
    static final int TRANSACTION_EmvSetDefaultDdolValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 78);
    static final int TRANSACTION_EmvSetDefaultTdol = (android.os.IBinder.FIRST_CALL_TRANSACTION + 79);
    static final int TRANSACTION_EmvSetDefaultTdolValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 80);
    static final int TRANSACTION_EmvSetEcBalanceLimit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 81);
    static final int TRANSACTION_EmvSetEcPara = (android.os.IBinder.FIRST_CALL_TRANSACTION + 82);
    static final int TRANSACTION_EmvSetEncryPinResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 83);
    static final int TRANSACTION_EmvSetFingerResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 84);
    static final int TRANSACTION_EmvSetFloorLimit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 85);
    static final int TRANSACTION_EmvSetForceOnline = (android.os.IBinder.FIRST_CALL_TRANSACTION + 86);
    static final int TRANSACTION_EmvSetForcePrint = (android.os.IBinder.FIRST_CALL_TRANSACTION + 87);
    static final int TRANSACTION_EmvSetLanguage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 88);
    static final int TRANSACTION_EmvSetMaxTargetPer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 89);
    static final int TRANSACTION_EmvSetMerchantID = (android.os.IBinder.FIRST_CALL_TRANSACTION + 90);
    static final int TRANSACTION_EmvSetOnlinePinBlk = (android.os.IBinder.FIRST_CALL_TRANSACTION + 91);
    static final int TRANSACTION_EmvSetOnlinePinResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 92);
    static final int TRANSACTION_EmvSetPlainVerifyResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 93);
    static final int TRANSACTION_EmvSetServerIp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 94);
    static final int TRANSACTION_EmvSetServerPort = (android.os.IBinder.FIRST_CALL_TRANSACTION + 95);
    static final int TRANSACTION_EmvSetSysTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 96);
    static final int TRANSACTION_EmvSetTacDefault = (android.os.IBinder.FIRST_CALL_TRANSACTION + 97);
    static final int TRANSACTION_EmvSetTacDenial = (android.os.IBinder.FIRST_CALL_TRANSACTION + 98);
    static final int TRANSACTION_EmvSetTacOnline = (android.os.IBinder.FIRST_CALL_TRANSACTION + 99);
    static final int TRANSACTION_EmvSetTargetPer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 100);
    static final int TRANSACTION_EmvSetTermFunc = (android.os.IBinder.FIRST_CALL_TRANSACTION + 101);
    static final int TRANSACTION_EmvSetTerminalID = (android.os.IBinder.FIRST_CALL_TRANSACTION + 102);
    static final int TRANSACTION_EmvSetTermInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 103);
    static final int TRANSACTION_EmvSetTermPara = (android.os.IBinder.FIRST_CALL_TRANSACTION + 104);
    static final int TRANSACTION_EmvSetTermTransType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 105);
    static final int TRANSACTION_EmvSetThreshold = (android.os.IBinder.FIRST_CALL_TRANSACTION + 106);
    static final int TRANSACTION_EmvSetTransChannel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 107);
    static final int TRANSACTION_EmvTermActAnalyse = (android.os.IBinder.FIRST_CALL_TRANSACTION + 108);
    static final int TRANSACTION_EmvTransProc = (android.os.IBinder.FIRST_CALL_TRANSACTION + 109);
    /**
     * The only code whose reply carries out parcelables after the result.
     */
    static final int TRANSACTION_EmvVerifyFinger = (android.os.IBinder.FIRST_CALL_TRANSACTION + 110);
    static final int TRANSACTION_QPbocReadRecordData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 111);
    static final int TRANSACTION_QPbocReadPanByReadRecord = (android.os.IBinder.FIRST_CALL_TRANSACTION + 112);
    static final int TRANSACTION_QPbocReadCardLog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 113);
    static final int TRANSACTION_QPbocTerminalProcess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 114);
    static final int TRANSACTION_QPbocTrans = (android.os.IBinder.FIRST_CALL_TRANSACTION + 115);
    static final int TRANSACTION_QPbocIfOffToOnline = (android.os.IBinder.FIRST_CALL_TRANSACTION + 116);
    static final int TRANSACTION_QPbocFdda = (android.os.IBinder.FIRST_CALL_TRANSACTION + 117);
    static final int TRANSACTION_QPbocDoCvm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 118);
    static final int TRANSACTION_QPbocGetAvailableOffSpdAmt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 119);
    static final int TRANSACTION_QPbocSetTerminalTransAttr = (android.os.IBinder.FIRST_CALL_TRANSACTION + 120);
    static final int TRANSACTION_QPbocGetTerminalTransAttr = (android.os.IBinder.FIRST_CALL_TRANSACTION + 121);
    static final int TRANSACTION_EmvDevDetectExt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 122);
    static final int TRANSACTION_loadRecordToTlv = (android.os.IBinder.FIRST_CALL_TRANSACTION + 123);
    static final int TRANSACTION_PiccSelectAppNoGPO = (android.os.IBinder.FIRST_CALL_TRANSACTION + 124);
    static final int TRANSACTION_PiccDoGPOAfterFlashCard = (android.os.IBinder.FIRST_CALL_TRANSACTION + 125);
    static final int TRANSACTION_QPbocFlashCardReadPan = (android.os.IBinder.FIRST_CALL_TRANSACTION + 126);
    static final int TRANSACTION_QPbocFlashCardReadLastRecord = (android.os.IBinder.FIRST_CALL_TRANSACTION + 127);
    static final int TRANSACTION_EmvGetParamFileSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 128);
    static final int TRANSACTION_EmvAddSmCapk = (android.os.IBinder.FIRST_CALL_TRANSACTION + 129);
    static final int TRANSACTION_EmvSetQPbocParam = (android.os.IBinder.FIRST_CALL_TRANSACTION + 130);
    static final int TRANSACTION_EmvGetQPbocParam = (android.os.IBinder.FIRST_CALL_TRANSACTION + 131);
    /**
     * The highest index, 132, gives code 133 with FIRST_CALL_TRANSACTION at 1. A new method would
     * take the next free index, 133.
     */
    static final int TRANSACTION_EmvDelTermSptApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 132);
}
