/*
 * Singleton client for the system service registered as masterCtlService, through which the app
 * binds, sends commands and forwards card transactions. connect or connectWithPermissions must
 * succeed first. They send the ObserverBinder and package name, turn the reply code into a card
 * exception, and record whether the extend channel is available. transact and sendCommand then put
 * the package name and a sub-code before the caller's data and issue transaction 4 or 5.
 * ObserverBinder calls back into enterCall, exitCall and forceQuit, and a death recipient on the
 * cached binder resets state when the service process dies.
 */
package com.renletro.ipc;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.renletro.callback.EventCallback;
import com.renletro.carderror.CardAccessException;
import com.renletro.carderror.CardException;
import com.renletro.carderror.CardLockedException;
import com.renletro.carderror.CardTimeoutException;

public class MasterControllerClient
  implements ClientLifecycle
{
  /**
   * Set only after a successful connect; cleared by disconnect, forceQuit and binder death. It
   * blocks a second connect and a disconnect while unbound.
   */
  boolean bound;
  /**
   * Cached main service binder from getBinder; it is cleared on death or RemoteException so the
   * next call looks the service up again.
   */
  private IBinder binder;
  ObserverBinder observer;
  private String packageName;
  /**
   * Read from the second int of the connect reply. When true, transact calls made while this
   * thread handles an observer callback use the short data form.
   */
  private boolean supportsExtend;
  /**
   * Per-thread marker holding the calling pid while ObserverBinder handles an incoming
   * transaction; isInCall only tests whether it is set.
   */
  private ThreadLocal callDepth;
  private static MasterControllerClient instance;
  private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient()
  {
    // Runs on a binder thread when the service process dies. State is reset under the client lock,
    // then every listener's onStop is posted and all handles are dropped.
    public void binderDied() {
      synchronized (MasterControllerClient.this) {
        bound = false;
        binder = null;
      }
      observer.stopAll();
      ListenerRegistry.clearAll();
    }
  };

  static
  {
    instance = new MasterControllerClient();
  }

  public static MasterControllerClient getInstance()
  {
    return instance;
  }

  private MasterControllerClient()
  {
    this.bound = false;
    this.binder = null;
    this.observer = null;
    this.packageName = null;
    this.callDepth = new ThreadLocal();

    this.observer = new ObserverBinder();
    this.observer.setLifecycle(this);
  }

  /**
   * Both a missing service and any lookup failure become a plain CardException.
   */
  private IBinder getService() throws CardException
  {
    Object service = null;
    try {
      service = ServiceManager.getService("masterCtlService");
      if (service == null) {
        throw new CardException();
      }
    }
    catch (Exception ex) {
      throw new CardException();
    }
    return (IBinder)service;
  }

  private IBinder getExtendService() throws CardException {
    Object service = null;
    try {
      service = ServiceManager.getService("masterCtlService_extend");
      if (service == null) {
        throw new CardException();
      }
    }
    catch (Exception ex) {
      throw new CardException();
    }
    return (IBinder)service;
  }

  /**
   * Returns false if already bound or if context is null. Transaction 2 sends the observer and
   * package name. Reply code 1, 2 or 3 throws the locked, timeout or access exception; any other
   * code reads a second int for extend support. On any throw, bound stays false.
   */
  public synchronized boolean connect(Context context)
    throws CardAccessException, CardLockedException, CardTimeoutException, CardException
  {
    if ((this.bound) || (context == null)) {
      return false;
    }
    Context appContext = context.getApplicationContext();
    // The package name is captured once and reused for every later call, even after disconnect.
    if (this.packageName == null) {
      this.packageName = appContext.getPackageName();
    }
    Parcel data = Parcel.obtain();
    Parcel rval = Parcel.obtain();

    data.writeStrongBinder(this.observer);
    data.writeString(this.packageName);
    try
    {
      getService().transact(2, data, rval, 0);
      int retCode = rval.readInt();
      switch (retCode) {
      case 1:
        throw new CardLockedException();
      case 2:
        throw new CardTimeoutException();
      case 3:
        throw new CardAccessException();
      default:
        this.supportsExtend = (rval.readInt() == 1); break;
      }
    }
    catch (RemoteException ex)
    {
      throw new CardException();
    } finally {
      data.recycle();
      rval.recycle();
    }
    this.bound = true;
    return true;
  }

  /**
   * Local state is cleared before the service is told. If transaction 3 fails and false is
   * returned, the client is still unbound and its listeners are already disconnected.
   */
  public synchronized boolean disconnect() {
    if (!this.bound)
      return false;
    this.observer.disconnectAll();
    ListenerRegistry.clearAll();
    this.bound = false;

    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    data.writeString(this.packageName);
    try {
      getService().transact(3, data, reply, 0);
    } catch (RemoteException ex) {
      return false;
    } catch (CardException ex) {
      return false;
    } finally {
      data.recycle();
      reply.recycle();
    }
    return true;
  }

  /**
   * Same protocol as connect, but transaction 7 also carries the permission count followed by each
   * name.
   */
  public synchronized boolean connectWithPermissions(Context context, String[] permissions)
    throws CardAccessException, CardLockedException, CardTimeoutException, CardException
  {
    if ((this.bound) || (context == null)) {
      return false;
    }
    Context appContext = context.getApplicationContext();
    if (this.packageName == null) {
      this.packageName = appContext.getPackageName();
    }
    Parcel data = Parcel.obtain();
    Parcel rval = Parcel.obtain();

    data.writeStrongBinder(this.observer);
    data.writeString(this.packageName);
    data.writeInt(permissions.length);
    for (int i = 0; i < permissions.length; i++) {
      data.writeString(permissions[i]);
    }
    try
    {
      getService().transact(7, data, rval, 0);
      int retCode = rval.readInt();
      switch (retCode) {
      case 1:
        throw new CardLockedException();
      case 2:
        throw new CardTimeoutException();
      case 3:
        throw new CardAccessException();
      default:
        this.supportsExtend = (rval.readInt() == 1); break;
      }
    }
    catch (RemoteException ex)
    {
      throw new CardException();
    } finally {
      data.recycle();
      rval.recycle();
    }
    this.bound = true;
    return true;
  }

  public void addListener(EventCallback listener) {
    this.observer.addListener(listener);
  }

  public void removeListener(EventCallback listener) {
    this.observer.removeListener(listener);
  }

  /**
   * Bit 31 of code routes the call to the masterCtlService_extend service. Bit 30, checked only
   * when bit 31 is set, also appends the observer binder. The low 30 bits are the sub-code sent.
   * Example: 0xC0000005 goes to the extend service as code 5 with the observer attached, while 769
   * goes to the main binder as 769.
   */
  public void transact(int code, Parcel params, Parcel rval, EventCallback listener) throws CardException {
    boolean redirect = (0x80000000 & code) != 0;
    boolean privateExtend = false;

    if (redirect) {
      privateExtend = (0x40000000 & code) != 0;
      code &= 1073741823;
    }
    // The short form applies only when the service reported extend support and this thread is
    // inside an observer callback. It sends the bare code, without the package name or observer.
    boolean realRedirect = this.supportsExtend;
    if ((realRedirect) && (isInCall()))
    {
      realRedirect = true;
    }
    else {
      realRedirect = false;
    }

    Parcel data = Parcel.obtain();
    try
    {
      IBinder service = null;
      // Extend-service lookups happen on every call and are neither cached nor linked to death;
      // the main service goes through getBinder.
      if (redirect) {
        service = getExtendService();
      }
      else {
        service = getBinder();
      }

      if (!realRedirect) {
        data.writeString(this.packageName);
        data.writeInt(code);
        if (privateExtend)
        {
          data.writeStrongBinder(this.observer);
        }
      } else {
        data.writeInt(code);
      }
      if (params != null) {
        // Params are copied after the header, so the caller keeps its parcel and still recycles
        // it.
        data.appendFrom(params, 0, params.dataSize());
      }
      // Every transact goes out as binder transaction 4, and the sub-code travels inside the data.
      service.transact(4, data, rval, 0);
      // The reply is copied into a new parcel rewound to 0 because the listener reads it later on
      // its own thread, after the caller may have reused or recycled rval.
      if ((listener != null) && (rval != null)) {
        Parcel parentData = Parcel.obtain();
        parentData.appendFrom(rval, 0, rval.dataSize());
        parentData.setDataPosition(0);
        listener.dispatch(parentData);
      }
      return;
    }
    catch (SecurityException ex) {
      throw new CardException("no permission!");
    }
    catch (RemoteException e)
    {
      Log.e("ERROR", "master controller service down !");
      // Only the main binder is dropped, so the next getBinder looks it up and links it again.
      if (!redirect) clearBinder();
      throw new CardException();
    }
    finally
    {
      if (data != null)
        data.recycle();
    }
  }

  /**
   * Transaction 5 carries the package name and the command int; the reply is not read, and there
   * is no extend routing.
   */
  public void sendCommand(int cmd) throws CardException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      IBinder b = getBinder();
      data.writeString(this.packageName);
      data.writeInt(cmd);
      b.transact(5, data, reply, 0); } catch (SecurityException ex) {
      throw new CardException("no permission !");
    } catch (RemoteException ex) {
      Log.e("ERROR", "master controller service down !");
      clearBinder();
      throw new CardException();
    } finally {
      data.recycle();
      reply.recycle();
    }
  }

  synchronized void clearBinder() {
    this.binder = null;
  }

  /**
   * The death recipient is linked only when a new binder is looked up, so each cached binder gets
   * one link.
   */
  synchronized IBinder getBinder() throws CardException, RemoteException {
    if (this.binder == null) {
      this.binder = getService();
      this.binder.linkToDeath(this.deathRecipient, 0);
    }
    return this.binder;
  }

  public void transact(int code, Parcel data, Parcel rval) throws CardException
  {
    transact(code, data, rval, null);
  }

  /**
   * With no reply parcel, no listener dispatch takes place.
   */
  public void transact(int code, Parcel params) throws CardException {
    transact(code, params, null, null);
  }

  /**
   * ObserverBinder calls this on transaction 256. Local state is cleared without telling the
   * service and without dropping the cached binder.
   */
  @Override
  public void forceQuit()
  {
    this.observer.disconnectAll();
    ListenerRegistry.clearAll();
    this.bound = false;
	Log.d("", "=============CLIENT FORCE QUIT============");
  }

  public boolean isInCall()
  {
    Object obj = this.callDepth.get();

    if (obj != null) {
      return true;
    }
    return false;
  }

  /**
   * Stores the pid as a marker only; a nested call overwrites it and exitCall removes it, so no
   * depth count is kept.
   */
  @Override
  public void enterCall(int callingPid)
  {
    this.callDepth.set(Integer.valueOf(callingPid));
  }

  @Override
  public void exitCall()
  {
    this.callDepth.remove();
  }
}
