/*
 * Restarts a manager's device service when its binder dies: it requests a start, waits for the new
 * binder, hands it to onServiceStart and re-registers itself on that binder. Any failure along the
 * way is only printed.
 */
package com.dralero.dev.base;

import android.os.IBinder;
import android.util.Log;

class DeviceDeathNote implements IBinder.DeathRecipient{
    final AbstractDeviceManager deviceManager;
    DeviceDeathNote( AbstractDeviceManager man) {
        deviceManager = man;
    }

    public void binderDied() {
        Log.e("_DeathNote_", deviceManager.bName + "  is dead, restart it");
        IBinder iBinder = null;
        try {
            deviceManager.pullDeviceServiceUp();
            iBinder = deviceManager.makeSureServiceStarted();
            deviceManager.onServiceStart(iBinder);
            iBinder.linkToDeath(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
