/*
 * Keeps one shared manager that holds the server list, the current server index and an error
 * count, with the index saved in SharedPreferences. setManagerInfo starts the daemon ManagerThread
 * and a connectivity receiver once a context is set. The receiver and unRegisterReceiver both wake
 * whatever waits on lock, and unRegisterReceiver also sets stopped. serverError moves the saved
 * index on after repeated errors. getService copies the configured servers into serverList and
 * saves them with a timestamp.
 */
package com.renletro.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理器服务: 保存解析服务器列表及当前服务器序号, 统计服务器错误;
 * 管控线程(ManagerThread)按 updateInterval 刷新服务器列表, 网络变化时提前刷新。
 */
public class ReaderManagerService {
    static final String LOG_TAG = "ReaderManager";
    /** 应用上下文, 由读卡器入口设置; 为空时不启动管控线程 */
    public static Context context;
    private static ReaderManagerService manager;

    /**
     * Starts true and turns false only when setManagerInfo launches a thread; volatile so that
     * thread sees the write from unRegisterReceiver.
     */
    volatile boolean stopped = true;
    /**
     * 1,800,000 ms, which is 30 minutes.
     */
    long updateInterval = 30 * 60 * 1000;
    List<ReaderServerInfo> serverList;
    /**
     * Shared monitor: notifyAll on it is how both the network receiver and unRegisterReceiver wake
     * a waiting thread.
     */
    final Object lock = new Object();

    private ManagerInfo managerInfo;
    private int serverIndex;
    private boolean busy;
    private RetryCounter errorCounter = new RetryCounter(this, 0, 3);
    private ManagerThread managerThread;
    private BroadcastReceiver networkReceiver;

    public static synchronized ReaderManagerService getManager() {
        if (manager == null) {
            manager = new ReaderManagerService();
        }
        return manager;
    }

    public synchronized ReaderManagerService setManagerInfo(ManagerInfo info) {
        managerInfo = info;
        // A second call while the thread is alive only replaces managerInfo. Without a context
        // nothing is started and the saved index is not restored.
        if (context != null && (managerThread == null || !managerThread.isAlive())) {
            stopped = false;
            serverIndex = prefs().getInt("SERVER_INDEX", 0);
            managerThread = new ManagerThread();
            managerThread.managerService = this;
            managerThread.setDaemon(true);
            managerThread.start();
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            };
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return this;
    }

    public ManagerInfo getManagerInfo() {
        return managerInfo;
    }

    public synchronized void unRegisterReceiver() {
        stopped = true;
        synchronized (lock) {
            lock.notifyAll();
        }
        if (networkReceiver != null) {
            try {
                context.unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
                AppLog.errorTagged(LOG_TAG, e.getMessage());
            }
            networkReceiver = null;
        }
    }

    public int getServerIndex() {
        return serverIndex;
    }

    public void saveServerIndex(int index) {
        serverIndex = index;
        if (context != null) {
            prefs().edit().putInt("SERVER_INDEX", index).apply();
        }
    }

    /**
     * 记录服务器错误; 连续 3 次后下次读卡从下一个服务器开始
     */
    public synchronized void serverError(ReaderServerInfo server, int code) {
        ReaderLog.log("服务器错误 [" + server + "] " + code);
        errorCounter.increment();
        if (errorCounter.isLimitReached()) {
            // An empty or absent list resets the index to 0, which avoids a modulo by zero. With 3
            // servers and index 2, the next index is (2+1)%3 = 0.
            int size = managerInfo == null ? 0 : managerInfo.theSetServer().size();
            saveServerIndex(size == 0 ? 0 : (serverIndex + 1) % size);
            // A fresh counter restarts the count for the newly chosen server.
            errorCounter = new RetryCounter(this, 0, 3);
        }
    }

    public void setIsBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isNetWorkEnable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 刷新服务器列表并记下刷新时间
     */
    void getService(boolean force) {
        // force bypasses busy but not a missing managerInfo.
        if (managerInfo == null || (!force && busy)) {
            return;
        }
        serverList = new ArrayList<ReaderServerInfo>(managerInfo.theSetServer());
        StringBuilder list = new StringBuilder();
        for (ReaderServerInfo server : serverList) {
            // Joins entries with commas and no trailing comma; two servers give "a:1,b:2".
            list.append(list.length() == 0 ? "" : ",").append(server);
        }
        prefs().edit().putString("SERVERS", list.toString())
                .putLong("UPDATE_TIME", System.currentTimeMillis()).apply();
    }

    /**
     * Dereferences the static context, so it must be set before any call that saves.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("READERMANAGER_SERVER_LIST", Context.MODE_PRIVATE);
    }
}
