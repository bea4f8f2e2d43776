/*
 * Provides request/response and push messaging with the platform business service. connect binds
 * once, registers a push callback and creates a main-looper handler. request reconnects if needed
 * and sends UTF-8 data with a one-off callback, whose answers post turns into handler messages.
 * handleMessage then runs on the main thread and calls onSuccess, onError or, for pushed data, the
 * channel listener.
 */
package com.renletro.device;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import com.renletro.api.DataChannel;
import com.renletro.api.DataChannelListener;
import com.renletro.api.ResultCallback;
import com.renletro.bizservice.BizCallbackStub;
import com.renletro.bizservice.BizManager;
import com.renletro.bizservice.BizManagerStub;
import com.renletro.bizservice.WeiposService;
import com.renletro.carderror.CardException;

import java.nio.charset.StandardCharsets;

final class DataChannelImpl implements Handler.Callback, DataChannel {
   private WeiposSdk environment;
   /**
    * Set only after binding and push registration succeed, and it keeps connect from binding a
    * second time.
    */
   private boolean connected = false;
   private DataChannelListener callback;
   private BizManager channel;
   Handler handler = null;

   protected DataChannelImpl() throws CardException {
      this.environment = (WeiposSdk)WeiposSdk.getInstance();
      if (this.environment.ensureConnected()) {
         this.connect();
      }

   }

   void connect() throws CardException {
      // Does nothing while already connected or while the service is not alive, so request can
      // call it every time.
      if (this.environment.isServiceAlive() && !this.connected) {
         WeiposService service = this.environment.getServiceProxy();

         try {
            IBinder binder = service.getService("service_biz");
            if (binder != null) {
               this.channel = BizManagerStub.asInterface(binder);
               this.channel.registerPushCallback(this.environment.getPackageName(), new DataChannelCallback(this));
               this.connected = true;
               this.handler = null;
               // Until this runs, handler is null and post drops every answer.
               this.handler = new Handler(Looper.getMainLooper(), this);
            } else {
               this.environment.showError(String.format("不支持 %s能力！", "DataChannel"));
            }
         } catch (RemoteException e) {
            e.printStackTrace();
            this.environment.showError(e.getMessage());
         }
      }

   }

   public boolean handleMessage(Message msg) {
      Object[] obj;
      // Kinds 0 and 1 carry {ResultCallback, String}, and kind 2 a bare String for the channel
      // listener. A null obj for kinds 0 and 1 is only logged, and a null ResultCallback skips the
      // call.
      switch(msg.what) {
      case 0:
         obj = (Object[]) msg.obj;
         if (obj != null) {
            ResultCallback listener = (ResultCallback)obj[0];
            String jsonBusinessResult = (String)obj[1];
            if (listener != null) {
               listener.onSuccess(jsonBusinessResult);
            }
         } else {
            Log.e("Weipos", "缺少回调类和结果！");
         }

         msg.obj = null;
         break;
      case 1:
         obj = (Object[]) msg.obj;
         if (obj != null) {
            ResultCallback listener = (ResultCallback)obj[0];
            String jsonExceptionResult = (String)obj[1];
            if (listener != null) {
               listener.onError(jsonExceptionResult);
            }
         } else {
            Log.e("Weipos", "缺少回调类和结果！");
         }
         break;
      case 2:
         String newData = (String)msg.obj;
         if (this.callback != null) {
            this.callback.onNewData(newData);
         }
      }

      return false;
   }

   public void setListener(DataChannelListener listener) {
      this.callback = listener;
   }

   /**
    * Sends data to the business service under this app's package name. Its answer comes back as
    * bytes (success, what 0) or as a string (error, what 1).
    */
   public void request(String data, final ResultCallback callback) throws CardException {
      // Reconnects first, so a request after a failed bind tries again. data must not be null,
      // since getBytes is called on it.
      this.connect();
      if (this.channel != null) {
         try {
            this.channel.sendWithCallback(this.environment.getPackageName(), data.getBytes(StandardCharsets.UTF_8), new BizCallbackStub() {
               public void receiveBytes(byte[] bytes) {
                  // For example, the bytes of "{}" become the string "{}" and reach
                  // onSuccess("{}") on the main thread; null bytes reach onSuccess(null).
                  DataChannelImpl.this.post(0, callback, bytes == null ? null : new String(bytes, StandardCharsets.UTF_8));
               }

               public void receiveString(String text) {
                  DataChannelImpl.this.post(1, callback, text);
               }
            });
         } catch (RemoteException e) {
            e.printStackTrace();
            this.environment.showError(e.getMessage());
         }
      }
   }

   /**
    * Both kinds of answer go through the main-looper handler, and when it was never created the
    * answer is lost without notice.
    */
   private void post(int what, ResultCallback callback, String json) {
      if (this.handler != null) {
         this.handler.obtainMessage(what, new Object[]{callback, json}).sendToTarget();
      }
   }
}
