/*
 * Wraps the device's photograph service. Construction checks the shared WeiposSdk connection,
 * looks up the "service_photograph" binder and registers a PhotographCallback. Results flow from
 * the service into that callback, which posts them to photoHandler; handleMessage then hands them
 * to the ResultListener on the main thread. The flash and shutter-sound setters forward to the
 * service and do nothing when it is absent. Remote failures are reported through the SDK's error
 * message.
 */
package com.renletro.device;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.renletro.b.PhotographApi;
import com.renletro.b.ResultListener;
import com.renletro.carderror.CardException;
import com.renletro.photo.PhotographStub;
import com.renletro.bizservice.WeiposService;

final class PhotographDevice implements Handler.Callback,PhotographApi{

    private PhotographCallback stub = new PhotographCallback(this);
    private com.renletro.photo.Photograph photoService = null;
    /**
     * Package-visible because PhotographCallback posts to it; while it is null, results from the
     * service are discarded.
     */
    Handler photoHandler = null;
    private ResultListener resultListener;
    private WeiposSdk sdk;

    protected PhotographDevice() throws CardException{
        sdk = (WeiposSdk)WeiposSdk.getInstance();
        if(sdk.ensureConnected()){
            connect();
        }
    }

    private void connect() throws CardException{
        WeiposService service = sdk.getServiceProxy();
        IBinder binder = null;
        try {
            binder = service.getService("service_photograph");
            if (binder != null) {
                this.photoService = PhotographStub.asInterface(binder);
                photoHandler = null;
                // Created before registerCallback, so a result arriving right after registration
                // already finds a handler.
                photoHandler = new Handler(Looper.getMainLooper(),this);
                this.photoService.registerCallback(stub);
            }else {
                sdk.showError(String.format("不支持 %s能力！", "Photograph"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            sdk.showError(e.getMessage());
        }
    }

    /**
     * obj holds either the photo bytes or a text, so at most one of bytes and msg2 is non-null,
     * and neither is set when obj is null. arg1 is the result code.
     */
    @Override
    public boolean handleMessage(Message msg){
        if(resultListener != null){
            byte[] bytes = null;
            String msg2 = null;
            if(msg.obj instanceof byte[]){
                bytes = (byte[])msg.obj;
            }else if(msg.obj instanceof String){
                msg2 = (String)msg.obj;
            }
            resultListener.onResult(msg.arg1, bytes, msg2);
        }
        return false;
    }

    @Override
    public void setListener(ResultListener listener){
        this.resultListener = listener;
    }

    @Override
    public void setFlashEnabled(boolean enabled){
        if(photoService != null){
            try {
                photoService.setFlashEnabled(enabled);
            } catch (RemoteException e) {
                e.printStackTrace();
                sdk.showError(e.getMessage());
            }
        }
    }

    @Override
    public void setShutterSound(boolean enabled){
        if(photoService != null){
            try {
                photoService.setShutterSound(enabled);
            } catch (RemoteException e) {
                e.printStackTrace();
                sdk.showError(e.getMessage());
            }
        }
    }
}
