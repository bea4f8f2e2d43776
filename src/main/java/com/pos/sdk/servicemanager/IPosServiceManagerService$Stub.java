/*
 * Server-side base for IPosServiceManagerService: a service subclasses it, implements the six
 * queries and is registered as a Binder. onTransact unpacks each incoming code, checks the
 * interface token, calls the matching method on this object and replies with a no-exception marker
 * followed by the boolean as an int. asInterface is the client entry point: it returns the local
 * object when caller and service share a process, and otherwise wraps the binder in the Proxy,
 * which sends the same codes and token.
 */
package com.pos.sdk.servicemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

 public abstract class IPosServiceManagerService$Stub extends Binder implements IPosServiceManagerService
{
    private static final String DESCRIPTOR = "IPosServiceManagerService";

    /** Construct the stub and attach it to the interface.
     *
     */
    public IPosServiceManagerService$Stub()
    {
        // Registers this object under DESCRIPTOR so queryLocalInterface returns it in-process,
        // letting asInterface skip the proxy.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IPosServiceManagerService interface,
     * generating a proxy if needed.
     */
    public static IPosServiceManagerService asInterface(IBinder obj)
    {
        // A null binder, for example when no service is registered under the looked-up name, gives
        // null; PosServiceManager then treats every feature as unsupported.
        if ((obj == null))
        {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // The instanceof test keeps a local object registered under the same descriptor but of
        // another type from being cast.
        if (((iin != null) && (iin instanceof IPosServiceManagerService)))
        {
            return ((IPosServiceManagerService) iin);
        }
        // Binder lives in another process, so calls must be marshalled through the proxy.
        return new IPosServiceManagerService$Stub$Proxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code)
        {
            // Lets the Binder framework ask which interface this object implements.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_isSupportHwKeypad:
            {
                // Consumes and checks the token the Proxy wrote first; it must run before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isSupportHwKeypad();
                // The marker must precede the result because the Proxy calls readException before
                // readInt.
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case TRANSACTION_isSupportMultiUsersCallback:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isSupportMultiUsersCallback();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case TRANSACTION_isSupportSetPrtParamByBatteryLevel:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isSupportSetPrtParamByBatteryLevel();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case TRANSACTION_isSupportSetPrtParamByBatteryVoltage:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isSupportSetPrtParamByBatteryVoltage();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case TRANSACTION_isSupportCardHotSwapNewKeyEvent:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isSupportCardHotSwapNewKeyEvent();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case TRANSACTION_isSupportFeature:
            {
                data.enforceInterface(DESCRIPTOR);
                // The single string argument follows the token, in the order the Proxy wrote it.
                boolean _result = this.isSupportFeature(data.readString());
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            default:
            {
                break;
            }
        }
        // Unknown codes fall through to Binder's default handling, which answers framework codes
        // and returns false otherwise.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Proxy and Stub both use these constants, so each code names the same method on both sides of
     * a call.
     */
    static final int TRANSACTION_isSupportHwKeypad = 1;
    static final int TRANSACTION_isSupportMultiUsersCallback = 2;
    static final int TRANSACTION_isSupportSetPrtParamByBatteryLevel = 3;
    static final int TRANSACTION_isSupportSetPrtParamByBatteryVoltage = 4;
    static final int TRANSACTION_isSupportCardHotSwapNewKeyEvent = 5;
    static final int TRANSACTION_isSupportFeature = 6;
}
