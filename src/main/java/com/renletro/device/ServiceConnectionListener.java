/*
 * Links bindService results to WeiposSdk. On connection it hands the binder to a background wait
 * thread instead of using it directly. On disconnection it clears the SDK's service, listener and
 * state through resetConnection.
 */
package com.renletro.device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class ServiceConnectionListener implements ServiceConnection {

    final WeiposSdk owner;
    ServiceConnectionListener(WeiposSdk owner){
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Log.d("Weipos_SDK", "onServiceConnected:" + binder);
        owner.startWaitThread(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("Weipos_SDK", "onServiceDisconnected:" + name);
        owner.resetConnection();
    }
}
