/*
 * Process-wide table that hands out int handles for EventCallback objects and resolves them back.
 * Every access locks on the map.
 */
package com.renletro.ipc;

import com.renletro.callback.EventCallback;

import java.util.HashMap;

public class ListenerRegistry
{
  private static int nextId = 1;

  private static HashMap byId = new HashMap();

  public static EventCallback getListener(int handle)
  {
    synchronized (byId) {
      return (EventCallback)byId.get(handle);
    }
  }

  public static int register(EventCallback l) {
    synchronized (byId) {
      // After int overflow the counter runs through negative values toward 0. Skipping 0 keeps it
      // free as a handle, since UserCardClient holds 0 before its first register.
      if (nextId == 0)
        nextId = 1;
      byId.put(nextId, l);
      return nextId++;
    }
  }

  public static EventCallback removeListener(int handle) {
    synchronized (byId) {
      return (EventCallback)byId.remove(Integer.valueOf(handle));
    }
  }

  public static void clearAll() {
    synchronized (byId) {
      byId.clear();
    }
  }
}
