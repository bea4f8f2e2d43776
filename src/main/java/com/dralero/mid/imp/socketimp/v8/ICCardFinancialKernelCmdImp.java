/*
 * Forwards each ICCardFinancialKernelCmdInf call to the EMV kernel binder proxy fetched once in
 * the constructor and turns the service's status into an exception. Process calls hand their int
 * status to check, while read calls return a BinderRet that goes through data, which checks the
 * status first and only then gives the payload. Each call that takes a listener wraps it through
 * report in a fresh binder stub, so the kernel's messages for that call reach the listener passed
 * with it. check is package-visible and shared with ICCardLoadToKernelRequstCmdImp, so both kernel
 * classes fail the same way.
 */
package com.dralero.mid.imp.socketimp.v8;

import android.content.Context;
import android.os.ServiceManager;

import com.dralero.dev.DeviceService;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.emv.IICCardFinancialKernelCmd;
import com.dralero.dev.emv.IICCardFinancialKernelCmd$Stub;
import com.dralero.dev.emv.IICCardKernelMsgReport;
import com.dralero.dev.emv.IICCardKernelMsgReport$Stub;
import com.dralero.mid.exception.DraleroApiException$IndicationException;
import com.dralero.mid.inf.ICCardFinancialKernelCmdInf;
import com.dralero.mid.inf.ICCardFinancialKernelCmdInf$ICCardKernelMsgReport;

/**
 * Card kernel calls through the EMV kernel service (DeviceService.DEVICE_EMV_SERVICE_NAME). A
 * status other than 0 is thrown as IndicationException; the kernel's reports reach the caller's
 * ICCardKernelMsgReport. The service has no electronic wallet transfer and nothing to release.
 */
public class ICCardFinancialKernelCmdImp implements ICCardFinancialKernelCmdInf {

    /**
     * Binder proxy to the kernel service; once the constructor returns it is never null, because a
     * failed lookup throws.
     */
    private IICCardFinancialKernelCmd kernel = null;

    public ICCardFinancialKernelCmdImp(Context context) throws Exception {
        super();
        // ServiceManager.getService gives null when no service of that name is registered, and
        // asInterface turns a null binder into a null proxy, which the test below rejects.
        kernel = IICCardFinancialKernelCmd$Stub.asInterface(ServiceManager.getService(DeviceService.DEVICE_EMV_SERVICE_NAME));
        if (kernel == null) {
            throw new Exception("无EMV内核服务");
        }
    }

    /**
     * Status 0 is success; any other value, e.g. -1, becomes an IndicationException built from
     * that value.
     */
    static void check(int ret) throws Exception {
        if (ret != 0) {
            throw new DraleroApiException$IndicationException(ret);
        }
    }

    /**
     * The status is checked before the payload is touched, so a failed read never hands back
     * bytes.
     */
    private static byte[] data(BinderRet ret) throws Exception {
        check(ret.getRet());
        return ret.getData();
    }

    /**
     * A null listener maps to a null binder, so the kernel gets no report channel instead of a
     * stub that would call through null.
     */
    private static IICCardKernelMsgReport report(final ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) {
        if (kernelReport == null) {
            return null;
        }
        // A new stub per call ties each kernel call to the listener given with it; the callback
        // runs on whatever thread the binder delivers it on, not necessarily the caller's.
        return new IICCardKernelMsgReport$Stub() {
            @Override
            public void kernelMsgReport(byte msgType, byte[] msgData) {
                kernelReport.kernelMsgReport(msgType, msgData);
            }
        };
    }

    @Override
    public void standardDebitAndCreditStartProcInf(byte[] timeOut, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        // Status-only calls like this one return normally only when the kernel answers 0.
        check(kernel.standardDebitAndCreditStartProcInf(timeOut, report(kernelReport)));
    }

    @Override
    public void offlineAuthStartProcInf(byte[] timeOut, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        check(kernel.offlineAuthStartProcInf(timeOut, report(kernelReport)));
    }

    @Override
    public void standardDebitAndCreditKernelProcInf(byte[] timeOut, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        check(kernel.standardDebitAndCreditKernelProcInf(timeOut, report(kernelReport)));
    }

    @Override
    public void inputOnlineRespDataInf(byte[] respData, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        check(kernel.inputOnlineRespDataInf(respData, report(kernelReport)));
    }

    @Override
    public void standardDebitAndCreditCompleteProcInf(byte[] timeOut, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        check(kernel.standardDebitAndCreditCompleteProcInf(timeOut, report(kernelReport)));
    }

    @Override
    public void rfPretreatmentProcess(byte[] timeOut, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        check(kernel.rfPretreatmentProcess(timeOut, report(kernelReport)));
    }

    @Override
    public void rfStartProcInf(byte[] timeOut, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        check(kernel.rfStartProcInf(timeOut, report(kernelReport)));
    }

    @Override
    public void rfKernelProcInf(byte[] timeOut, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        check(kernel.rfKernelProcInf(timeOut, report(kernelReport)));
    }

    @Override
    public void rfCompleteProcInf(byte[] timeOut, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        check(kernel.rfCompleteProcInf(timeOut, report(kernelReport)));
    }

    @Override
    public byte[] readKernelData(byte[] dataObjectList) throws Exception {
        // Takes no listener; like the other read calls it unwraps a BinderRet through data rather
        // than checking a bare int.
        return data(kernel.readKernelData(dataObjectList));
    }

    @Override
    public byte[] readCardLog(byte type, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        return data(kernel.readCardLog(type, report(kernelReport)));
    }

    @Override
    public byte[] readCardLoadLog(byte type, byte logNum, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        return data(kernel.readCardLoadLog(type, logNum, report(kernelReport)));
    }

    @Override
    public byte[] readCardOfflineBalance(byte type, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        return data(kernel.readCardOfflineBalance(type, report(kernelReport)));
    }

    @Override
    public byte[] readCardOfflineDoubleBalance(byte type, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        return data(kernel.readCardOfflineDoubleBalance(type, report(kernelReport)));
    }

    @Override
    public void resetKernel(byte isAsyn) throws Exception {
        // isAsyn is handed to the service unchanged; this layer gives it no meaning.
        check(kernel.resetKernel(isAsyn));
    }

    /**
     * Does nothing and leaves kernel set, so calls made after release still reach the service.
     */
    @Override
    public void release() throws Exception {
    }

    @Override
    public void eWalletTransferOperation(byte type, ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception {
        // Throws for every input without contacting the service.
        throw new Exception("未实现电子现金充值");
    }
}
