/*
 * Gives send-only access to the same business invoke service as BizServiceInvokerImpl. It binds
 * when the SDK is connected and the service alive but registers no callback, so it can send events
 * but never receives them.
 */
package com.renletro.device;

import android.os.IBinder;
import android.os.RemoteException;
import com.renletro.api.BizServiceProvider;
import com.renletro.bizinvoke.BizServiceInvokeManagerStub;
import com.renletro.bizinvoke.IBizServiceInvokeManager;
import com.renletro.bizservice.WeiposService;

final class BizServiceProviderImpl implements BizServiceProvider {
   private WeiposSdk environment = (WeiposSdk)WeiposSdk.getInstance();
   private IBizServiceInvokeManager bizService;

   BizServiceProviderImpl() {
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
            } else {
               this.environment.showError(String.format("不支持 %s能力！", "BizServiceProvder"));
            }
         } catch (RemoteException e) {
            e.printStackTrace();
            this.environment.showError(e.getMessage());
         }
      }

   }

   /**
    * The service gets this app's package first and the target second. Nothing is sent when binding
    * failed, and remote errors are shown instead of thrown.
    */
   public void sendEvent(String packageName, String eventName, byte[] data) {
      if (this.bizService != null) {
         try {
            this.bizService.sendEvent(this.environment.getPackageName(), packageName, eventName, data);
         } catch (RemoteException e) {
            e.printStackTrace();
            this.environment.showError(e.getMessage());
         }
      }
   }
}
