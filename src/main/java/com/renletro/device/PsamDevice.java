/*
 * Opens the device's PSAM slot for this app. Once the shared WeiposSdk reports a live service, the
 * constructor looks up the "service_psam" binder and calls openSlot with the app's package name.
 * No further calls are offered. A missing binder or a remote failure is reported through the SDK's
 * error message.
 */
package com.renletro.device;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.b.PsamApi;
import com.renletro.carderror.CardException;
import com.renletro.sam.SamService;
import com.renletro.sam.SamServiceStub;
import com.renletro.bizservice.WeiposService;

final  class PsamDevice implements PsamApi{

    private SamService psamService;
    private WeiposSdk sdk;

    PsamDevice() throws CardException{
        sdk = (WeiposSdk)WeiposSdk.getInstance();
        if(sdk.ensureConnected()){
            connect();
        }
    }

    private void connect(){
        WeiposService service = sdk.getServiceProxy();
        IBinder binder = null;
        try {
            binder = service.getService("service_psam");
            if (binder != null) {
                psamService = SamServiceStub.asInterface(binder);
                psamService.openSlot(sdk.getPackageName());
            }else {
                sdk.showError(String.format("不支持 %s能力！", "PsamManager"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            sdk.showError(e.getMessage());
        }
    }

}
