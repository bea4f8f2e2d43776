/*
 * Sends events to other apps through the business invoke service and delivers incoming events and
 * connection state to a listener on the main thread. Setup runs only when the SDK is connected and
 * the service alive. It creates the handler first and then registers bridge under this app's
 * package name. handleMessage unpacks Object[] payloads by message kind, and invoke sends data
 * with this package as the sender.
 */
package com.renletro.device;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import com.renletro.api.BizServiceInvoker;
import com.renletro.api.BizServiceInvokerListener;
import com.renletro.bizinvoke.BizServiceInvokeManagerStub;
import com.renletro.bizinvoke.IBizServiceInvokeManager;
import com.renletro.bizservice.WeiposService;

final class BizServiceInvokerImpl implements Handler.Callback, BizServiceInvoker {
   private WeiposSdk environment;
   private BizInvokeCallback bridge;
   private IBizServiceInvokeManager bizService;
   private BizServiceInvokerListener listener;
   Handler handler;

   protected BizServiceInvokerImpl() {
      this.environment = (WeiposSdk)WeiposSdk.getInstance();
      this.bridge = new BizInvokeCallback(this);
      this.handler = null;
      if (this.environment.ensureConnected()) {
         this.initBizService();
      }

   }

   private void initBizService() {
      if (this.environment.isServiceAlive()) {
         WeiposService service = this.environment.getServiceProxy();

         try {
            IBinder binder = service.getService("service_biz_invoke");
            if (binder != null) {
               this.bizService = BizServiceInvokeManagerStub.asInterface(binder);
               this.handler = new Handler(Looper.getMainLooper(), this);
               this.bizService.registerEventCallback(this.environment.getPackageName(), this.bridge);
            } else {
               this.environment.showError(String.format("不支持 %s能力！", "BizServiceInvoker"));
            }
         } catch (Exception e) {
            e.printStackTrace();
            this.environment.showError(e.getMessage());
         }
      }

   }

   /**
    * Messages with no obj are ignored, as are kinds other than 0 and 1. Kind 0 carries {event
    * name, package name, data bytes} and kind 1 carries {Boolean connected, error text}. Element
    * types must match these, or the casts throw ClassCastException.
    */
   public boolean handleMessage(Message msg) {
      if (msg != null && msg.obj != null) {
         switch(msg.what) {
         case 0:
            Object[] result = (Object[]) msg.obj;
            String eventName = (String)result[0];
            String packgeName = (String)result[1];
            byte[] data = (byte[]) result[2];
            if (this.listener != null) {
               this.listener.onEvent(eventName, packgeName, data);
            }
            break;
         case 1:
            Object[] connectResult = (Object[]) msg.obj;
            boolean isConnected = (Boolean)connectResult[0];
            String errorInfo = (String)connectResult[1];
            if (this.listener != null) {
               this.listener.onConnected(isConnected, errorInfo);
            }
         }
      }

      return false;
   }

   public void setListener(BizServiceInvokerListener listener) {
      this.listener = listener;
   }

   /**
    * The sender is always this app's package, and packageName names the receiver. Nothing is sent
    * when setup failed, and any exception, not only a remote one, is caught and shown.
    */
   public void invoke(String packageName, String eventName, byte[] data) {
      if (this.bizService != null) {
         try {
            this.bizService.sendEvent(this.environment.getPackageName(), packageName, eventName, data);
         } catch (Exception e) {
            e.printStackTrace();
            this.environment.showError(e.getMessage());
         }
      }
   }
}
