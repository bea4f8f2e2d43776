package com.dralero.dev.psamcard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dralero.dev.base.AbstractDeviceManager;

/**
 * Binds the device service named by getServiceAction() and hands its binder to onServiceStart
 * once the connection is made.
 */
public abstract class ServiceConnect {

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            onServiceStart(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public ServiceConnect(Context context) throws Exception {
        Intent intent = new Intent(getServiceAction());
        // Apps targeting Lollipop or later must bind services with explicit intents.
        if (context.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            intent = AbstractDeviceManager.createExplicitFromImplicitIntent(context, intent);
            if (intent == null) {
                throw new Exception("Device Service Doesn't exsist");
            }
        }
        if (!context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            throw new Exception("Device Service Doesn't exsist");
        }
    }

    protected abstract String getServiceAction();

    protected abstract void onServiceStart(IBinder service);
}
