/*
 * Connects to the device's sonar service and hands its data to a SonarListener on the main thread.
 * The constructor checks the shared WeiposSdk connection, looks up the "service_sonar" binder, and
 * creates the main-looper handler before registering a SonarCallback. A missing binder or remote
 * failure is reported through the SDK's error message. Without a listener, incoming messages are
 * dropped.
 */
package com.renletro.device;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.renletro.b.SonarApi;
import com.renletro.b.SonarListener;
import com.renletro.carderror.CardException;
import com.renletro.bizservice.WeiposService;
import com.renletro.sonar.SonarService;
import com.renletro.sonar.SonarServiceStub;

final  class SonarDevice implements Handler.Callback,SonarApi{

    private SonarCallback stub = new SonarCallback(this);
    private SonarService sonarService;
    private SonarListener listener;
    private WeiposSdk sdk;
    Handler handler = null;

    protected SonarDevice() throws CardException {
        sdk = (WeiposSdk)WeiposSdk.getInstance();
        if(sdk.ensureConnected()){
            connect();
        }
    }

    private void connect() {
        WeiposService service = sdk.getServiceProxy();
        IBinder binder = null;
        try {
            binder = service.getService("service_sonar");
            if (binder != null) {
                sonarService = SonarServiceStub.asInterface(binder);
                handler = null;
                // Created before registerCallback, so a handler exists as soon as the service may
                // call back.
                handler = new Handler(Looper.getMainLooper(),this);
                sonarService.registerCallback(stub);
            }else {
                sdk.showError(String.format("不支持 %s能力！", "Sonar"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            sdk.showError(e.getMessage());
        }
    }

    @Override
    public boolean handleMessage(Message msg){
        if(listener != null){
            // obj must be a byte array or null; arg1 and what are not read.
            listener.onData((byte[])msg.obj);
        }
        return false;
    }

    @Override
    public void setListener(SonarListener listener){
        this.listener = listener;
    }
}
