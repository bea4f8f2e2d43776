/*
 * Stands in for the terminal's EMV kernel service (binder "dralero_device_emv"). The one binder
 * serves both contracts the code names for it: IICCardFinancialKernelCmd, and
 * IICCardLoadToKernelRequstCmd for transactions that carry that token. It is plain: each kernel
 * call keeps the data it was given (by call name, in {@link #given}), reports it through the
 * caller's message report with the step's number since the last resetKernel as the message type,
 * and answers 0. readKernelData answers the TLVs it holds in {@link #tags} for the tags asked for;
 * card logs and balances answer what {@link #records} holds for them (ERROR_UNKOWN when nothing).
 * The calls that answer the kernel (…ByUser, resultOf…, appConfigData, panInfoConfirm) keep their
 * data and answer 0.
 */
package dralero;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dralero.dev.DeviceService;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.emv.IICCardFinancialKernelCmd$Stub;
import com.dralero.dev.emv.IICCardKernelMsgReport;
import com.dralero.dev.emv.IICCardLoadToKernelRequstCmd;
import com.dralero.dev.error.DeviceErrorHandler;
import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import host.ServiceRegistry;

public class EmvKernelService extends IICCardFinancialKernelCmd$Stub {

    /** Data given to each call, by call name, in order. */
    public final Map<String, byte[]> given = new LinkedHashMap<>();
    /** Kernel data by hex tag. */
    public final Map<String, byte[]> tags = new HashMap<>();
    /** Card logs and balances by call name and argument, such as "readCardLog:1" or "readCardLoadLog:0:3". */
    public final Map<String, byte[]> records = new HashMap<>();
    private int step;

    public static EmvKernelService register() {
        return ServiceRegistry.register(DeviceService.DEVICE_EMV_SERVICE_NAME, new EmvKernelService());
    }

    /** The service lives in another process: callers get the Proxy and every call crosses a Parcel. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    /** A transaction whose token is not the kernel's goes to the request contract. */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        int start = data.dataPosition();
        try {
            return super.onTransact(code, data, reply, flags);
        } catch (SecurityException e) {
            data.setDataPosition(start);
            return requests.onTransact(code, data, reply, flags);
        }
    }

    private synchronized int proc(String call, byte[] data, IICCardKernelMsgReport r) throws RemoteException {
        given.put(call, data);
        if (r != null) {
            r.kernelMsgReport((byte) ++step, data);
        }
        return 0;
    }

    private BinderRet record(String key, IICCardKernelMsgReport r) throws RemoteException {
        byte[] held = records.get(key);
        proc(key, held, r);
        return held == null ? new BinderRet(DeviceErrorHandler.ERROR_UNKOWN) : new BinderRet(0, held, null);
    }

    @Override
    public int standardDebitAndCreditStartProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        return proc("standardDebitAndCreditStartProcInf", conf, r);
    }

    @Override
    public int offlineAuthStartProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        return proc("offlineAuthStartProcInf", conf, r);
    }

    @Override
    public int standardDebitAndCreditKernelProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        return proc("standardDebitAndCreditKernelProcInf", conf, r);
    }

    @Override
    public int inputOnlineRespDataInf(byte[] data, IICCardKernelMsgReport r) throws RemoteException {
        return proc("inputOnlineRespDataInf", data, r);
    }

    @Override
    public int standardDebitAndCreditCompleteProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        return proc("standardDebitAndCreditCompleteProcInf", conf, r);
    }

    @Override
    public int rfPretreatmentProcess(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        return proc("rfPretreatmentProcess", conf, r);
    }

    @Override
    public int rfStartProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        return proc("rfStartProcInf", conf, r);
    }

    @Override
    public int rfKernelProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        return proc("rfKernelProcInf", conf, r);
    }

    @Override
    public int rfCompleteProcInf(byte[] conf, IICCardKernelMsgReport r) throws RemoteException {
        return proc("rfCompleteProcInf", conf, r);
    }

    /** conf lists tags (two bytes where the first has all five low bits set); the answer is tag, length, value for each held. */
    @Override
    public BinderRet readKernelData(byte[] conf) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < conf.length; i++) {
            int len = (conf[i] & 0x1F) == 0x1F && i + 1 < conf.length ? 2 : 1;
            String tag = ISOUtils.hexString(Arrays.copyOfRange(conf, i, i + len));
            byte[] value = tags.get(tag);
            if (value != null) {
                out.write(conf, i, len);
                out.write(value.length);
                out.write(value, 0, value.length);
            }
            i += len - 1;
        }
        return new BinderRet(0, out.toByteArray(), null);
    }

    @Override
    public BinderRet readCardLog(byte aid, IICCardKernelMsgReport r) throws RemoteException {
        return record("readCardLog:" + aid, r);
    }

    @Override
    public BinderRet readCardLoadLog(byte logType, byte logList, IICCardKernelMsgReport r) throws RemoteException {
        return record("readCardLoadLog:" + logType + ":" + logList, r);
    }

    @Override
    public BinderRet readCardOfflineBalance(byte aid, IICCardKernelMsgReport r) throws RemoteException {
        return record("readCardOfflineBalance:" + aid, r);
    }

    @Override
    public BinderRet readCardOfflineDoubleBalance(byte aid, IICCardKernelMsgReport r) throws RemoteException {
        return record("readCardOfflineDoubleBalance:" + aid, r);
    }

    @Override
    public synchronized int resetKernel(byte type) {
        step = 0;
        given.clear();
        return 0;
    }

    /** The request contract on the same binder. */
    public final IICCardLoadToKernelRequstCmd.Stub requests = new IICCardLoadToKernelRequstCmd.Stub() {
        private int keep(String call, byte... data) {
            synchronized (EmvKernelService.this) {
                given.put(call, data);
            }
            return 0;
        }

        @Override
        public int amountByUser(byte[] data) {
            return keep("amountByUser", data);
        }

        @Override
        public int pinByUser(byte[] data) {
            return keep("pinByUser", data);
        }

        @Override
        public int accTypeSelectByUser(byte[] data) {
            return keep("accTypeSelectByUser", data);
        }

        @Override
        public int resultOfUserAuthentication(byte[] data) {
            return keep("resultOfUserAuthentication", data);
        }

        @Override
        public int resultOfAIDSelect(byte[] data) {
            return keep("resultOfAIDSelect", data);
        }

        @Override
        public int resultOfIssuerVoiceReference(byte[] data) {
            return keep("resultOfIssuerVoiceReference", data);
        }

        @Override
        public int resultOfMessageExcute(byte data) {
            return keep("resultOfMessageExcute", data);
        }

        @Override
        public int resultOfElectricCashTip(byte[] data) {
            return keep("resultOfElectricCashTip", data);
        }

        @Override
        public int appConfigData(byte[] data) {
            return keep("appConfigData", data);
        }

        @Override
        public int panInfoConfirm(byte data) {
            return keep("panInfoConfirm", data);
        }
    };
}
