/*
 * Defines the Binder contract for setting the app service state, with both ends of it. Stub
 * decodes incoming transactions on the service side and calls the implementation. Proxy encodes
 * each call on the client side through PosBinderProxy. asInterface picks between the two, and both
 * ends must agree on the descriptor and the transaction codes.
 */
package com.pos.sdk.security;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.pos.sdk.utils.PosBinderProxy;

/**
 * Binder contract of the security service "com.pos.service.security", as far as this SDK uses it.
 */
public interface IPosSecurityService extends IInterface
{
    /**
     * Tells the service whether the app's payment service is working (true) or idle.
     *
     * @return 0 on success, else the service's error code
     */
    public int SysSetAppServiceState(boolean state) throws RemoteException;

    public static abstract class Stub extends Binder implements IPosSecurityService
    {
        /**
         * Interface token written by Proxy and checked by enforceInterface; if the two ends use
         * different strings, enforceInterface throws and the call is rejected.
         */
        private static final String DESCRIPTOR = "IPosSecurityService";
        static final int TRANSACTION_SysSetAppServiceState = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPosSecurityService asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // For a binder in the same process, the implementation itself is returned, so calls
            // skip parceling entirely.
            if ((iin != null) && (iin instanceof IPosSecurityService))
            {
                return (IPosSecurityService) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_SysSetAppServiceState:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int, and any nonzero value reads as true; Proxy
                    // sends 1 for true and 0 for false.
                    int _result = SysSetAppServiceState(0 != data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy extends PosBinderProxy implements IPosSecurityService
        {
            Proxy(IBinder remote)
            {
                super(remote, DESCRIPTOR);
            }

            public int SysSetAppServiceState(boolean state) throws RemoteException
            {
                // callInt writes the token and the flag, then waits for the reply. It rethrows any
                // exception the service reported and returns the int result.
                return callInt(Stub.TRANSACTION_SysSetAppServiceState, data(state ? 1 : 0));
            }
        }
    }
}
