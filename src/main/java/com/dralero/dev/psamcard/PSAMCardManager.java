/*
 * Gives client access to two PSAM card slots, with one cached manager per slot. Each manager binds
 * a service through a ServiceConnect subclass whose onServiceStart stores the IPSAMCard interface
 * in the outer manager's mService. Slot 1 binds with the base service action and slot 2 with the
 * PSAM card service action. While mService is still unset, every operation returns null or false.
 * Otherwise it passes the service's status code to DeviceErrorHandler and returns data only if no
 * exception was thrown; a RemoteException is printed and also turns into null or false.
 */
package com.dralero.dev.psamcard;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;
import com.dralero.dev.error.DeviceNotFoundException;

public class PSAMCardManager
{
  public static final int PSAMCARD_1 = 1;
  public static final int PSAMCARD_2 = 2;
  /**
   * Stays null until the bound service's onServiceStart runs; each operation checks this first.
   */
  IPSAMCard mService;
  private static PSAMCardManager mInstance1 = null;
  private static PSAMCardManager mInstance2 = null;
  /**
   * An inner class, not a static one, so that onServiceStart can set mService on the manager that
   * created it.
   */
  private class SubPSAMManager extends ServiceConnect
  {
    SubPSAMManager(Context context) throws Exception {
      super(context);
    }
    @Override
    protected String getServiceAction() {
      return "dralero.device.psamcard_service";
    }
    @Override
    protected void onServiceStart(IBinder service) {
      PSAMCardManager.this.mService = IPSAMCard.Stub.asInterface(service);
    }
  }
  /**
   * Same connection behavior as its parent, but binds slot 1 with the base service action.
   */
  private class SubPSAM1Manager extends SubPSAMManager {
    SubPSAM1Manager(Context context) throws Exception {
      super(context);
    }
    @Override
    protected String getServiceAction() {
      return "dralero.device.base_service";
    }
  }
  private class SubPSAM2Manager extends SubPSAMManager {
    SubPSAM2Manager(Context context) throws Exception {
      super(context);
    }
    @Override
    protected String getServiceAction() {
      return "dralero.device.psamcard_service";
    }
  }
  /**
   * Any psam other than 1 or 2 returns null. A failed construction is swallowed and leaves the
   * cached slot null, so the next call tries again.
   */
  public static PSAMCardManager getManager(Context context, int psam) {
    if (psam == PSAMCARD_1) {
      if(mInstance1 == null) {
		try {
          mInstance1 = new PSAMCardManager(context, psam);
        } catch (Exception e) {}
      }
      return mInstance1;
    }
    if (psam == PSAMCARD_2) {
      if (mInstance2 == null) {
		try {
          mInstance2 = new PSAMCardManager(context, psam);
        } catch (Exception e) {}
      }
      return mInstance2;
    }
    return null;
  }
  /**
   * The connection object is not stored; it is created only for the effect its ServiceConnect
   * constructor has, and it reaches this manager through onServiceStart.
   */
  private PSAMCardManager(Context context, int psam) throws Exception {
    if (psam == PSAMCARD_2) {
      new SubPSAM2Manager(context);
    } else if (psam == PSAMCARD_1) {
      new SubPSAM1Manager(context);
    } else {
      throw new DeviceNotFoundException();
    }
  }
  public byte[] reset()
    throws DeviceBaseException
  {
    try
    {
      // Returns null right away instead of waiting when the service is not connected yet.
      if (this.mService == null) {
        return null;
      }
      BinderRet ret = this.mService.reset();
      // DeviceErrorHandler may throw a DeviceBaseException for this status; the data is returned
      // only when it does not.
      DeviceErrorHandler.throwException(ret.getRet());
      return ret.getData();
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    // A failed remote call gives null, the same as an unconnected service, so callers cannot tell
    // the two apart.
    return null;
  }
  public byte[] apdu(byte[] apdu)
    throws DeviceBaseException
  {
    try
    {
      if (this.mService == null) {
        return null;
      }
      BinderRet ret = this.mService.sendApdu(apdu);
      DeviceErrorHandler.throwException(ret.getRet());
      return ret.getData();
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    return null;
  }
  public boolean setETU(byte etu)
    throws DeviceBaseException
  {
    try
    {
      if (this.mService == null) {
        return false;
      }
      // The service's int result is treated as a status code; true means that status raised no
      // exception.
      DeviceErrorHandler.throwException(this.mService.setETU(etu));
      return true;
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    return false;
  }
  public boolean setCLK(byte clk)
    throws DeviceBaseException
  {
    try
    {
      if (this.mService == null) {
        return false;
      }
      DeviceErrorHandler.throwException(this.mService.setCLK(clk));
      return true;
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    return false;
  }
}
