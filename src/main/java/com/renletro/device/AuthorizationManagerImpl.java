/*
 * Binds to the platform authorisation service through the WeiposSdk singleton and relays its
 * result codes to a listener. The constructor looks up the service only when the SDK reports a
 * connection. It then creates a main-looper handler and registers callback. requestAuthorization
 * sends this app's package name, and each message reaching handleMessage passes its arg1 to the
 * listener. A missing binder or a failed remote call shows an error and leaves the service null,
 * so later requests do nothing.
 */
package com.renletro.device;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import com.renletro.api.AuthorizationListener;
import com.renletro.api.AuthorizationManager;
import com.renletro.authorize.AuthorizeServiceStub;
import com.renletro.authorize.IAuthorizeService;
import com.renletro.bizservice.WeiposService;
import com.renletro.carderror.CardException;

final class AuthorizationManagerImpl implements Handler.Callback, AuthorizationManager {
   private String authorizeAction = "weipos.intent.action.authorize_dialog";
   private String dirPath = "/sdcard/author/";
   private AuthorizationCallback callback = new AuthorizationCallback(this);
   private WeiposSdk context = (WeiposSdk)WeiposSdk.getInstance();
   Handler handler = null;
   private IAuthorizeService authorizationService;
   private AuthorizationListener listener;

   protected AuthorizationManagerImpl() throws CardException {
      Log.i("AuthorizationManagerImp", "create AuthorizationManagerImp");
      if (this.context.ensureConnected()) {
         this.initService();
      }

   }

   private void initService() {
      Log.i("AuthorizationManagerImp", "init AuthorizationManagerImp");
      WeiposService service = this.context.getServiceProxy();

      try {
         IBinder binder = service.getService("service_authorize");
         if (binder != null) {
            this.authorizationService = AuthorizeServiceStub.asInterface(binder);
            this.handler = null;
            // The handler is created before registerCallback, so it already exists once the
            // service can start calling back.
            this.handler = new Handler(Looper.getMainLooper(), this);
            this.authorizationService.registerCallback(this.callback);
         } else {
            this.context.showError(String.format("不支持 %s能力！", "AuthorizationManager"));
         }
      } catch (RemoteException e) {
         e.printStackTrace();
         this.context.showError(e.getMessage());
      }

   }

   /**
    * Runs on the main thread, and a null listener drops the result. Returning false lets the
    * Handler's own handleMessage run as well.
    */
   public boolean handleMessage(Message msg) {
      if (this.listener != null) {
         this.listener.onResult(msg.arg1);
      }

      return false;
   }

   public void setListener(AuthorizationListener listener) {
      this.listener = listener;
   }

   /**
    * Asks the service to authorise this app; the result reaches the listener through the callback.
    */
   public void requestAuthorization() {
      if (this.authorizationService != null) {
         try {
            this.authorizationService.requestAuthorization(this.context.getPackageName());
         } catch (RemoteException e) {
            e.printStackTrace();
            this.context.showError(e.getMessage());
         }
      }
   }
}
