package com.renletro.ipc;

/**
 * Finds a system service binder by name through the platform's android.os.ServiceManager, which
 * apps reach only by reflection; null when no such service is running.
 */
public class ServiceLocator
{
  public static Object getService(String name) throws Exception
  {
    return Class.forName("android.os.ServiceManager")
        .getMethod("getService", String.class).invoke(null, name);
  }
}
