/*
 * Defines the Binder contract for a PSAM card service with four calls: reset, APDU exchange, ETU
 * setting and CLK setting. Stub is the service-side base: onTransact checks the interface token,
 * decodes the arguments for each transaction code, calls the implementation and writes the reply.
 * Proxy is the client side: it writes the token and arguments, makes a blocking transact, rethrows
 * any remote exception and decodes the result. Both sides must agree on the transaction codes, the
 * descriptor string, the argument order, and the 1/0 presence flag written before each BinderRet
 * result.
 */
package com.dralero.dev.psamcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

public interface IPSAMCard
  extends IInterface
{
  public abstract int setCLK(byte clkVal)
    throws RemoteException;
  
  public abstract BinderRet sendApdu(byte[] apdu)
    throws RemoteException;
  
  public abstract int setETU(byte etuVal)
    throws RemoteException;
  
  public abstract BinderRet reset()
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IPSAMCard
  {
    /**
     * The descriptor written by Proxy must match this string, or enforceInterface on the service
     * side rejects the call.
     */
    private static final String DESCRIPTOR = "com.dralero.dev.psamcard.IPSAMCard";
    /**
     * These codes are the wire contract between Proxy and onTransact; renumbering them on only one
     * side would send calls to the wrong method.
     */
    static final int TRANSACTION_reset = 1;
    static final int TRANSACTION_sendApdu = 2;
    static final int TRANSACTION_setETU = 3;
    static final int TRANSACTION_setCLK = 4;
    
    public Stub()
    {
      // Registering this object under the descriptor lets asInterface find it through
      // queryLocalInterface when the client is in the same process.
      attachInterface(this, "com.dralero.dev.psamcard.IPSAMCard");
    }
    
    /**
     * A null binder gives null. A binder in the same process gives the implementation itself, so
     * calls skip parceling. Any other binder is wrapped in a Proxy.
     */
    public static IPSAMCard asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.dralero.dev.psamcard.IPSAMCard");
      if ((iin != null) && ((iin instanceof IPSAMCard))) {
        return (IPSAMCard)iin;
      }
      return new Proxy(obj);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Each case must read the arguments in exactly the order Proxy wrote them; the return value
     * tells Binder whether the code was handled.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case TRANSACTION_reset: 
        data.enforceInterface("com.dralero.dev.psamcard.IPSAMCard");
        BinderRet ret = reset();
        reply.writeNoException();
        // Writes a 1 followed by the BinderRet fields, or a lone 0 for null; Proxy reads this flag
        // before deciding to call CREATOR.
        if (ret != null)
        {
          reply.writeInt(1);
          ret.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      case TRANSACTION_sendApdu: 
        data.enforceInterface("com.dralero.dev.psamcard.IPSAMCard");
        // createByteArray reads the length-prefixed array that writeByteArray produced, so a null
        // apdu arrives as null.
        ret = sendApdu(data.createByteArray());
        reply.writeNoException();
        if (ret != null)
        {
          reply.writeInt(1);
          ret.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      case TRANSACTION_setETU: 
        data.enforceInterface("com.dralero.dev.psamcard.IPSAMCard");
        int result = setETU(data.readByte());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case TRANSACTION_setCLK: 
        data.enforceInterface("com.dralero.dev.psamcard.IPSAMCard");
        result = setCLK(data.readByte());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      // Answers the standard descriptor query without checking the token.
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.dralero.dev.psamcard.IPSAMCard");
        return true;
      }
      // Unknown codes fall through to the Binder default handling.
      return super.onTransact(code, data, reply, flags);
    }
    
    private static class Proxy
      implements IPSAMCard
    {
      /**
       * The remote binder that every transact goes through; asBinder returns it so the proxy can
       * be identified by its binder.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.dralero.dev.psamcard.IPSAMCard";
      }
      //RESET
      public BinderRet reset()
        throws RemoteException
      {
        // Both parcels come from the shared pool and are recycled in finally, even when transact
        // or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        BinderRet ret;
        try
        {
          data.writeInterfaceToken("com.dralero.dev.psamcard.IPSAMCard");
          this.mRemote.transact(TRANSACTION_reset, data, reply, 0);
          // readException rethrows any exception the service recorded instead of writeNoException,
          // before the result is read.
          reply.readException();
          if (reply.readInt() != 0) {
            // Reached only when the service wrote a 1 flag, meaning BinderRet fields follow.
            ret = BinderRet.CREATOR.createFromParcel(reply);
          } else {
            ret = null;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return ret;
      }
      //APDU 指令
      public BinderRet sendApdu(byte[] apdu)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        BinderRet ret;
        try
        {
          data.writeInterfaceToken("com.dralero.dev.psamcard.IPSAMCard");
          // The array goes out with a length prefix, matching createByteArray in onTransact.
          data.writeByteArray(apdu);
          this.mRemote.transact(TRANSACTION_sendApdu, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            ret = BinderRet.CREATOR.createFromParcel(reply);
          } else {
            ret = null;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return ret;
      }
      //ETU 设置
      public int setETU(byte etuVal)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.dev.psamcard.IPSAMCard");
          // A single byte, which onTransact reads with readByte.
          data.writeByte(etuVal);
          this.mRemote.transact(TRANSACTION_setETU, data, reply, 0);
          reply.readException();
          // The result is read before finally recycles the reply parcel.
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      //CLK 设置
      public int setCLK(byte clkVal)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.dev.psamcard.IPSAMCard");
          // Same single-byte encoding as setETU; only the transaction code differs.
          data.writeByte(clkVal);
          this.mRemote.transact(TRANSACTION_setCLK, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
