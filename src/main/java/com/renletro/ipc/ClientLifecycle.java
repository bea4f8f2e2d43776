package com.renletro.ipc;

/**
 * What ObserverBinder tells its client: a forced quit from the service, and the start and end of
 * each service callback on the current thread.
 */
public interface ClientLifecycle
{
  void forceQuit();

  void enterCall(int callingPid);

  void exitCall();
}
