/*
 * Wraps the platform beep service. The constructor fetches its binder through the WeiposSdk
 * singleton when the SDK is connected, and beep forwards to it. A missing service or a failed
 * remote call shows an error through the SDK; without a service, beep does nothing.
 */
package com.renletro.device;

import android.os.IBinder;
import android.os.RemoteException;
import com.renletro.api.BeepManager;
import com.renletro.beep.BeepServiceStub;
import com.renletro.beep.IBeepService;
import com.renletro.bizservice.WeiposService;
import com.renletro.carderror.CardException;

final class BeepManagerImpl implements BeepManager {
   private WeiposSdk environment = (WeiposSdk)WeiposSdk.getInstance();
   private IBeepService beepService;

   BeepManagerImpl() throws CardException {
      if (this.environment.ensureConnected()) {
         this.initBeepService();
      }

   }

   private void initBeepService() throws CardException {
      WeiposService service = this.environment.getServiceProxy();

      try {
         IBinder binder = service.getService("service_beep");
         if (binder != null) {
            this.beepService = BeepServiceStub.asInterface(binder);
         } else {
            this.environment.showError(String.format("不支持 %s能力！", "BeepManager"));
         }
      } catch (RemoteException e) {
         e.printStackTrace();
         this.environment.showError(e.getMessage());
      }

   }

   /**
    * No reconnect is tried here, so a service missing at construction stays missing for this
    * instance.
    */
   public void beep() {
      if (this.beepService != null) {
         try {
            this.beepService.beep();
         } catch (RemoteException e) {
            e.printStackTrace();
            this.environment.showError(e.getMessage());
         }
      }
   }
}
