/*
 * Sends answers back to the EMV kernel: each method passes its bytes to the binder proxy looked up
 * in the constructor and feeds the returned int status to ICCardFinancialKernelCmdImp.check, so a
 * nonzero status throws exactly as it does for the financial kernel calls. The object keeps no
 * state beyond that proxy, so no call depends on an earlier one here.
 */
package com.dralero.mid.imp.socketimp.v8;

import android.content.Context;
import android.os.ServiceManager;

import com.dralero.dev.DeviceService;
import com.dralero.dev.emv.IICCardLoadToKernelRequstCmd;
import com.dralero.mid.inf.ICCardLoadToKernelRequstCmdInf;

/**
 * Answers to the card kernel through the EMV kernel service (DeviceService.DEVICE_EMV_SERVICE_NAME).
 * A status other than 0 is thrown as IndicationException. The service takes no electronic wallet
 * MAC2 data and has nothing to release.
 */
public class ICCardLoadToKernelRequstCmdImp implements ICCardLoadToKernelRequstCmdInf {

    /**
     * Never null after construction, since a failed lookup makes the constructor throw.
     */
    private IICCardLoadToKernelRequstCmd requests = null;

    public ICCardLoadToKernelRequstCmdImp(Context context) throws Exception {
        super();
        // Same service name as the financial kernel class, viewed through a different interface; a
        // missing service yields null here and the constructor throws.
        requests = IICCardLoadToKernelRequstCmd.Stub.asInterface(ServiceManager.getService(DeviceService.DEVICE_EMV_SERVICE_NAME));
        if (requests == null) {
            throw new Exception("无EMV内核服务");
        }
    }

    @Override
    public void amountByUser(byte[] amount) throws Exception {
        ICCardFinancialKernelCmdImp.check(requests.amountByUser(amount));
    }

    @Override
    public void pinByUser(byte[] pin) throws Exception {
        ICCardFinancialKernelCmdImp.check(requests.pinByUser(pin));
    }

    @Override
    public void accTypeSelectByUser(byte[] accTypes) throws Exception {
        ICCardFinancialKernelCmdImp.check(requests.accTypeSelectByUser(accTypes));
    }

    @Override
    public void resultOfUserAuthentication(byte[] result) throws Exception {
        ICCardFinancialKernelCmdImp.check(requests.resultOfUserAuthentication(result));
    }

    @Override
    public void resultOfAIDSelect(byte[] result) throws Exception {
        ICCardFinancialKernelCmdImp.check(requests.resultOfAIDSelect(result));
    }

    @Override
    public void resultOfIssuerVoiceReference(byte... result) throws Exception {
        // Varargs lets a caller pass a single byte, e.g. resultOfIssuerVoiceReference((byte) 1)
        // arrives as the one-element array {1}; calling it with no arguments sends an empty array.
        ICCardFinancialKernelCmdImp.check(requests.resultOfIssuerVoiceReference(result));
    }

    @Override
    public void resultOfMessageExcute(byte result) throws Exception {
        ICCardFinancialKernelCmdImp.check(requests.resultOfMessageExcute(result));
    }

    @Override
    public void resultOfElectricCashTip(byte... result) throws Exception {
        // Same varargs rule as above: one byte becomes a one-element array.
        ICCardFinancialKernelCmdImp.check(requests.resultOfElectricCashTip(result));
    }

    @Override
    public void appConfigData(byte[] appData) throws Exception {
        ICCardFinancialKernelCmdImp.check(requests.appConfigData(appData));
    }

    /**
     * Does nothing; requests stays set, so calls after release still reach the service.
     */
    @Override
    public void release() throws Exception {
    }

    @Override
    public void panInfoConfirm(byte flag) throws Exception {
        ICCardFinancialKernelCmdImp.check(requests.panInfoConfirm(flag));
    }

    @Override
    public void resultOfEWalletMac2Data(byte[] kernelSendData) throws Exception {
        // Throws for every input without contacting the service.
        throw new Exception("未实现电子现金MAC2数据");
    }
}
