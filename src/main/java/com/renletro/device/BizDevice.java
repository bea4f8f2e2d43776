/*
 * Gives callers a handle to the device's business-provider service. On construction it asks the
 * shared WeiposSdk for a live connection, fetches the "service_biz_provider" binder and registers
 * a BizProviderCallback under the app's package name. Requests and cancellations go straight to
 * the remote service. Answers come back on binder threads through the callback, are turned into
 * Messages by dispatch, and reach the ReadListener on the main thread in handleMessage. Every call
 * does nothing while bizService is null.
 */
package com.renletro.device;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.renletro.b.BizApi;
import com.renletro.b.ReadListener;
import com.renletro.bizprovider.BizProviderService;
import com.renletro.bizprovider.BizProviderServiceStub;
import com.renletro.carderror.CardException;
import com.renletro.bizservice.WeiposService;

import java.util.List;
import java.util.Map;

final class BizDevice implements Handler.Callback,BizApi{

    /**
     * Created with the instance, so the same callback object is registered in connect and routes
     * events back to this device.
     */
    private BizProviderCallback stub = new BizProviderCallback(this);
    private BizProviderService bizService = null;
    private ReadListener listener;
    private Handler handler = null;
    private WeiposSdk sdk;
    /**
     * Connects only when the SDK reports a live service; otherwise bizService stays null and every
     * request method silently does nothing.
     */
    BizDevice() throws CardException{
        sdk = (WeiposSdk)WeiposSdk.getInstance();
        if(sdk.ensureConnected()){
            connect();
        }
    }

    private void connect() {
        WeiposService service = sdk.getServiceProxy();
        IBinder binder = null;
        try {
            binder = service.getService("service_biz_provider");
            if (binder != null) {
                this.bizService = BizProviderServiceStub.asInterface(binder);
                if (this.bizService != null) {
                    bizService.registerCallback(sdk.getPackageName(), stub);
                    handler = null;
                    // Bound to the main looper, so listener callbacks run on the UI thread rather
                    // than on the binder thread that called dispatch.
                    handler = new Handler(Looper.getMainLooper(),this);
                }
            }else {
                sdk.showError(String.format("不支持 %s能力！", "ServiceManager"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            sdk.showError(e.getMessage());
        }
    }

    /**
     * Message 0 carries the record list in obj and the pending count in arg1, and message 1
     * carries a failure text; other codes are ignored. Without a listener the message is only
     * logged.
     */
    @Override
    public boolean handleMessage(Message msg){
        if(listener != null){
            switch(msg.what){
                case 0:
                    listener.onRecordsReady((List)msg.obj, msg.arg1);
                    break;
                case 1:
                    listener.onFailure((String)msg.obj);
                    break;
            }
            // Drops the reference to the delivered payload once the listener has it.
            msg.obj = null;
        }else{
            Log.e("ServiceManager", "缺少回调对象！");
        }
        return false;
    }

    /**
     * Called from BizProviderCallback on binder threads; if connect never created the handler, the
     * event is logged and lost. Example: onEvents(recs, 3) becomes a message with what 0, obj recs
     * and arg1 3.
     */
    final void dispatch(int id, Object data, int extra){
        if(handler != null){
            Message msg = handler.obtainMessage(id);
            msg.what = id;
            msg.obj  = data;
            msg.arg1 = extra;
            handler.sendMessage(msg);
        }else{
            Log.e("ServiceManager","缺少Handler！");
        }
    }

    @Override
    public void setListener(ReadListener listener){
        this.listener = listener;
    }

    @Override
    public void setOption(String serviceCode, int option){
        if(bizService != null){
            try {
                bizService.setOption(serviceCode, option);
            } catch (RemoteException e) {
                e.printStackTrace();
                sdk.showError(e.getMessage());
            }
        }
    }

    /**
     * The provider's answer reaches the ReadListener through BizProviderCallback.
     */
    @Override
    public void dispatchRequest(int taskId, String serviceCode, Map params, String returnCallback){
        if(bizService != null){
            try {
                bizService.dispatchRequest(taskId, serviceCode, params, returnCallback, sdk.getPackageName());
            } catch (RemoteException e) {
                e.printStackTrace();
                sdk.showError(e.getMessage());
            }
        }
    }

    @Override
    public void cancelRequest(String taskId){
        if(bizService != null){
            try {
                bizService.cancelRequest(taskId);
            } catch (RemoteException e) {
                e.printStackTrace();
                sdk.showError(e.getMessage());
            }
        }
    }
}
