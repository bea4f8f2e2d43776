/*
 * Polls once a second, for up to five minutes, until the bound WeiposService binder answers a ping
 * and returns a live "service_biz" binder. It then calls WeiposSdk.connectService, which sets
 * state to 2. If time runs out or state still is not 2, state returns to 0 and an error is shown.
 */
package com.renletro.device;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.bizservice.WeiposServiceStub;

class ServiceWaitThread extends Thread{
    final WeiposSdk owner;
    final IBinder binder;

    ServiceWaitThread(WeiposSdk owner, IBinder binder){
        this.owner = owner;
        this.binder  = binder;
    }

    @Override
    public void run() {
        long endTime = System.currentTimeMillis() + 300000L;
        while (System.currentTimeMillis() < endTime) {
            owner.service = WeiposServiceStub.asInterface(binder);
            if ((owner.service != null) && (owner.service.asBinder().pingBinder())) {
                try {
                    IBinder bizBinder = owner.service.getService("service_biz");
                    if ((bizBinder != null) && (bizBinder.isBinderAlive()) && (bizBinder.pingBinder())) {
                        owner.connectService(binder);
                        break;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (owner.state != 2) {
            owner.state = 0;
            owner.showError("连接旺UI服务失败，请重启设备后重试，如果还不行则请联系技术支持！");
        }
    }
}
