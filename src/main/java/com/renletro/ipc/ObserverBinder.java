/*
 * Binder object given to the service at connect time, through which the service pushes events into
 * this process. The first int of each incoming transaction is an event code. Every listener
 * registered for that code gets its own copy of the remaining data through dispatch. Listeners are
 * grouped by getType in a SparseArray of lists that is locked on itself. Transaction 256 calls
 * forceQuit on the lifecycle instead.
 */
package com.renletro.ipc;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.renletro.callback.EventCallback;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class ObserverBinder extends Binder
{
  /**
   * Maps event type to a LinkedList of listeners with no duplicates by equals; removeListener
   * drops a list once it is empty.
   */
  private SparseArray listenersByCode = new SparseArray();
  private ClientLifecycle lifecycle = null;

  public void setLifecycle(ClientLifecycle lifecycle) {
    this.lifecycle = lifecycle;
  }

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
    // The quit signal skips the listener lookup and does not mark the thread as being in a call.
    if ((code == 256) && (this.lifecycle != null)) {
      this.lifecycle.forceQuit();
      return super.onTransact(code, data, reply, flags);
    }

    int pid = getCallingPid();
    Log.i("ObsserverBinder", "------------------RECEIVED----------- [" + code + "] " + "callingPid=" + pid);
    try
    {
      // Marks this binder thread so that transact calls made from it see isInCall as true; the
      // finally block clears the mark on every path.
      this.lifecycle.enterCall(pid);

      synchronized (this.listenersByCode) {
    	// The event code read from the payload is separate from the binder transaction code.
    	int iCode = data.readInt();
    	Log.i("ObserverCode", "code[" + iCode + "]");
        List listeners = (List)this.listenersByCode.get(iCode);
        if ((listeners == null) || (listeners.isEmpty())) {
          Log.i("ObsserverBinder", "------------------LISTENER IS null--------------");
        }
        else {
          Log.i("ObsserverBinder", "------------------LISTENER IS OK--------------");

          Iterator i = listeners.iterator();
          while (i.hasNext()) {
            EventCallback l = (EventCallback)i.next();
            if (l != null) {
              Parcel _data = Parcel.obtain();
              // Each listener gets a fresh parcel holding only the bytes after the event code,
              // rewound to 0. dispatch may read it later on another thread, and listeners must not
              // share a read position.
              _data.appendFrom(data, data.dataPosition(), data.dataSize() - data.dataPosition());
              _data.setDataPosition(0);
              l.dispatch(_data);
            }
          }
          Log.i("ObsserverBinder", "------------------LISTENER done--------------");
        }

        return super.onTransact(code, data, reply, flags);
      }
    } finally {
      this.lifecycle.exitCall();
    }
  }

  public void addListener(EventCallback listener) {
    synchronized (this.listenersByCode) {
      // A listener already in the list is not added again.
      LinkedList list = (LinkedList)this.listenersByCode.get(listener.getType());
      if (list == null) {
        list = new LinkedList();
        this.listenersByCode.put(listener.getType(), list);
        list.add(listener);
      }
      else if (!list.contains(listener)) {
        list.add(listener);
      }
    }
  }

  public void removeListener(EventCallback listener) {
    synchronized (this.listenersByCode) {
      LinkedList list = (LinkedList)this.listenersByCode.get(listener.getType());
      if (list == null)
        return;
      // disconnect is called even if the listener was not in the list.
      list.remove(listener);
      listener.disconnect();
      if (list.isEmpty())
        this.listenersByCode.remove(listener.getType());
    }
  }

  /**
   * Used on service death: each listener's onStop is posted to its thread, then the whole table is
   * emptied.
   */
  public void stopAll()
  {
    synchronized (this.listenersByCode) {
      for (int i = 0; i < this.listenersByCode.size(); i++) {
        LinkedList list = (LinkedList)this.listenersByCode.valueAt(i);

        Iterator j = list.iterator();
        while (j.hasNext()) {
          EventCallback l = (EventCallback)j.next();
          if (l != null)
            l.stop();
        }
      }
      this.listenersByCode.clear();
    }
  }

  /**
   * Used on disconnect and forced quit: each listener's disconnect runs at once on the calling
   * thread, without posting, then the table is emptied.
   */
  public void disconnectAll()
  {
    synchronized (this.listenersByCode) {
      for (int i = 0; i < this.listenersByCode.size(); i++) {
        LinkedList list = (LinkedList)this.listenersByCode.valueAt(i);

        Iterator j = list.iterator();
        while (j.hasNext()) {
          EventCallback l = (EventCallback)j.next();
          if (l != null)
            l.disconnect();
        }
      }
      this.listenersByCode.clear();
    }
  }
}
