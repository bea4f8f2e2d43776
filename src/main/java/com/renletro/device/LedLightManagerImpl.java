/*
 * Controls device LEDs through the platform LED service, which is bound at construction through
 * the WeiposSdk singleton when the SDK is connected. Both operations do nothing without a service,
 * and remote failures are shown through the SDK instead of thrown. A failed bind is never retried
 * in this class.
 */
package com.renletro.device;

import android.os.IBinder;
import android.os.RemoteException;
import com.renletro.api.LedLightManager;
import com.renletro.bizservice.WeiposService;
import com.renletro.carderror.CardException;
import com.renletro.ledlight.LedlightService;
import com.renletro.ledlight.LedlightServiceStub;

final class LedLightManagerImpl implements LedLightManager {
    private WeiposSdk environment = (WeiposSdk) WeiposSdk.getInstance();
    private LedlightService ledService;

    LedLightManagerImpl() throws CardException {
        if (this.environment.ensureConnected()) {
            this.initLedService();
        }

    }

    private void initLedService() throws CardException {
        WeiposService service = environment.getServiceProxy();
        try {
            IBinder binder = service.getService("service_leds");
            if (binder != null) {
                this.ledService = LedlightServiceStub.asInterface(binder);
            } else {
                this.environment.showError(String.format("不支持 %s能力！", "LedLightManager"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            this.environment.showError(e.getMessage());
        }

    }

    @Override
    public void setLedState(int position, boolean on) {
        if (this.ledService != null) {
            try {
                this.ledService.setLedState(position, on);
            } catch (RemoteException e) {
                e.printStackTrace();
                this.environment.showError(e.getMessage());
            }
        }
    }

    /**
     * Gives false when the service is absent or the call fails.
     */
    @Override
    public boolean queryLedState(int info, int state, int position) {
        if (this.ledService != null) {
            try {
                // All three arguments are passed through unchanged, so their meaning is set by the
                // service.
                return this.ledService.queryLedState(info, state, position);
            } catch (RemoteException e) {
                e.printStackTrace();
                this.environment.showError(e.getMessage());
            }
        }
        return false;
    }
}
