/*
 * Keeps the server list current in the background: while the service is not stopped and the
 * network is up, it reads the last update time from shared preferences, asks the service to fetch
 * the list when it is stale or empty, then waits on the service lock. The managerService field
 * must be set before start, since run reads it from its first step.
 */
package com.renletro.reader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 管理线程
 *
 */
class ManagerThread extends Thread
{
    ReaderManagerService managerService;
    private long lastUpdateTime;
    
    @Override
    public void run()
    {
        try
        {
            AppLog.debugTagged(ReaderManagerService.LOG_TAG, "进入管控线程");
            ReaderLog.log("进入管控线程");
            // When the network is unavailable the loop does not wait on the lock, so it re-checks
            // immediately.
            while (!managerService.stopped)
            {
                if (managerService.isNetWorkEnable(ReaderManagerService.context))
                {
                    //判断服务器地址列表是否需要更新
                    SharedPreferences touchView = ReaderManagerService.context.getSharedPreferences(
                            "READERMANAGER_SERVER_LIST", Context.MODE_PRIVATE);
                    lastUpdateTime =  (touchView.getLong("UPDATE_TIME", 0));
                    AppLog.infoTagged(ReaderManagerService.LOG_TAG, "lastUpdateListTime:" + lastUpdateTime);
                    // Math.abs also treats a stored time later than the clock as stale once the
                    // gap exceeds updateInterval.
                    if (Math.abs(System.currentTimeMillis()-lastUpdateTime) > managerService.updateInterval ||
                            managerService.serverList == null || managerService.serverList.size() == 0)
					{
						AppLog.infoTagged(ReaderManagerService.LOG_TAG, "update_list");
						managerService.getService(false);
					}
                    
                    // 线程休眠
                    synchronized(managerService.lock)
                    {
                        try
                        {
                        	// Waits up to 1,800,000 ms (30 minutes) or until another thread
                        	// notifies the lock.
                        	managerService.lock.wait(1800000);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                	ReaderLog.log("网络不可用");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        AppLog.warnTagged(ReaderManagerService.LOG_TAG, "退出管控系统");
    }
    
    
    
}
