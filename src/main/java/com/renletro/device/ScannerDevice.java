/*
 * Connects to the device's scanner service and forwards scan results to a ScanListener on the main
 * thread. Construction checks the shared WeiposSdk connection, looks up the "service_scan" binder,
 * creates the main-looper handler and registers a ScannerCallback. Messages reaching handleMessage
 * are passed on with arg1 as the result code and obj as the text; without a listener they are
 * dropped.
 */
package com.renletro.device;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.renletro.b.ScanListener;
import com.renletro.b.ScannerApi;
import com.renletro.carderror.CardException;
import com.renletro.scan.ScannerService;
import com.renletro.scan.ScannerServiceStub;
import com.renletro.bizservice.WeiposService;

final  class ScannerDevice implements Handler.Callback,ScannerApi{

    private ScannerCallback stub = new ScannerCallback(this);
    private ScannerService scannerService;
    private ScanListener listener;
    private WeiposSdk sdk;
    Handler handler = null;

    protected ScannerDevice() throws CardException {
        sdk = (WeiposSdk)WeiposSdk.getInstance();
        if(sdk.ensureConnected()){
            connect();
        }
    }

    private void connect() {
        WeiposService service = sdk.getServiceProxy();
        IBinder binder = null;
        try {
            binder = service.getService("service_scan");
            if (binder != null) {
                scannerService = ScannerServiceStub.asInterface(binder);
                handler = null;
                // Created before registerCallback, so a handler exists as soon as the service may
                // call back.
                handler = new Handler(Looper.getMainLooper(),this);
                scannerService.registerCallback(stub);
            }else {
                sdk.showError(String.format("不支持 %s能力！", "Scanner"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            sdk.showError(e.getMessage());
        }
    }

    /**
     * obj must be a String or null, since any other payload throws ClassCastException at this
     * cast.
     */
    @Override
    public boolean handleMessage(Message msg){
        if(listener != null){
            listener.onScanResult(msg.arg1, (String)msg.obj);
        }
        return false;
    }

    @Override
    public void setListener(ScanListener listener){
        this.listener = listener;
    }
}
