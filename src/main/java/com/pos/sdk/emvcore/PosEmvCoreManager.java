/*
 * Forwards EMV card-transaction calls from an app to the EMV core system service through one
 * process-wide instance, and turns the service's callbacks into listener calls on a looper thread.
 * Every public kernel call goes through the call or run helpers, which look up the service binder
 * afresh and turn a RemoteException into a fixed failure value. Events travel from the service
 * into EmvCoreListener on a Binder thread, become Messages for EventHandler, and are handed to
 * each registered EventListener. The listener list is the shared state: registerListener,
 * unregisterListener and handleMessage all lock on it, and the service-side listener is registered
 * only while that list is non-empty.
 */
package com.pos.sdk.emvcore;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pos.sdk.PosConstants;
import com.pos.sdk.PosLog;
import com.pos.sdk.servicemanager.PosServiceManager;
import com.pos.sdk.utils.PosUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Client of the EMV core service registered as PosConstants.EMVCORE_SERVICE. Each call is passed
 * on to the service; when the Binder call throws RemoteException, an int call returns
 * PosEmvErrCode.EXCEPTION_ERR, a long call -1, an object call null and cancelPicc false.
 */
public class PosEmvCoreManager {

    private static final String TAG = "PosEmvCoreManager";

    /**
     * Mirrors the SDK-wide debug switch; when true, listener registration and removal are logged.
     */
    static final boolean DEBUG = PosConstants.DEBUG;

    /**
     * Terminal functions for EmvSetTermFunc; they combine as bit flags.
     */
    public static final int SUPPORT_ICC     = 0x01;
    public static final int SUPPORT_PICC    = 0x02;
    /**
     * For example, SUPPORT_ICC | SUPPORT_PICC | SUPPORT_QPBOC is 0x07, which enables all three
     * functions in one EmvSetTermFunc call.
     */
    public static final int SUPPORT_QPBOC   = 0x04;

    /**
     * Message codes passed from EmvCoreListener to EventHandler; each code selects which
     * EventListener method handleMessage calls.
     */
    private static final int EMV_MSG_ONINFO     = 1;
    private static final int EMV_MSG_ONERROR    = 2;
    private static final int EMV_MSG_DETECTED   = 3;

    /**
     * Built eagerly when the class loads, so the looper chosen in the constructor belongs to the
     * thread that first touches PosEmvCoreManager.
     */
    private static PosEmvCoreManager mInstance = new PosEmvCoreManager();

    /**
     * One token for the whole process, passed to EmvEnvInit.
     */
    private IBinder mICallBack;
    /**
     * The single Binder listener handed to the service; it is shared by every EventListener of
     * this process.
     */
    private EmvCoreListener mEmvCoreListener;
    /**
     * Raw-typed list of registered EventListeners; it is also the lock for every access from app
     * threads and from the handler.
     */
    ArrayList mListeners = new ArrayList();
    /**
     * Null only when no looper existed at construction.
     */
    EventHandler mEventHandler;

    private PosEmvCoreManager() {
        Looper looper;
        // Events go to the looper of the thread that built the instance, else to the main looper.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            // With no handler, EmvCoreListener.post drops every service event.
            mEventHandler = null;
        }
        mICallBack = new Binder();
        mEmvCoreListener = new EmvCoreListener(this);

        // Runs once, when the singleton is built.
        PosUtils.checkVersion(TAG);
    }

    /**
     * Returns the same instance on every call; the constructor is private.
     */
    public static PosEmvCoreManager getDefault() {
        return mInstance;
    }

    private IPosEmvCoreService getService() {
        // The service is looked up again on every call rather than cached.
        return IPosEmvCoreService$Stub.asInterface(ServiceManager.getService(PosConstants.EMVCORE_SERVICE));
    }

    /**
     * One service call.
     */
    private interface Call<T> {
        T run(IPosEmvCoreService service) throws RemoteException;
    }

    private interface Action {
        void run(IPosEmvCoreService service) throws RemoteException;
    }

    /**
     * Returns the call's result, or failed when the Binder call throws RemoteException; the stack
     * trace is printed and not rethrown. Only RemoteException is caught, so any other exception
     * reaches the caller.
     */
    private <T> T call(Call<T> c, T failed) {
        try {
            return c.run(getService());
        } catch (RemoteException e) {
            e.printStackTrace();
            return failed;
        }
    }

    /**
     * Used by every int-returning kernel call, so a failed Binder call yields
     * PosEmvErrCode.EXCEPTION_ERR instead of a service status.
     */
    private int call(Call<Integer> c) {
        return call(c, PosEmvErrCode.EXCEPTION_ERR);
    }

    /**
     * For void calls, a RemoteException is printed and swallowed, so the caller cannot tell that
     * the call never reached the service.
     */
    private void run(Action a) {
        try {
            a.run(getService());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the kernel's transaction environment for this process.
     */
    public void EmvEnvInit() {
        // mICallBack is the same Binder on every call, so the service sees one identity for this
        // process.
        run(s -> s.EmvEnvInit(mICallBack));
    }

    public void EmvDevRelease() {
        run(s -> s.EmvDevRelease());
    }

    /**
     * Ends the contactless session by releasing the card devices.
     *
     * @return true once the service has done so, false if it could not be reached
     */
    public boolean cancelPicc() {
        // Makes the same service call as EmvDevRelease but reports the outcome: true after it
        // returns, or false on the RemoteException path.
        return call(s -> {
            s.EmvDevRelease();
            return true;
        }, false);
    }

    /**
     * Starts card detection; the result arrives as onCardDetected or onError on the listeners.
     */
    public int EmvDevDetect(int mode, int timeout) {
        // The detected card type does not come back in this return value; it arrives later through
        // onCardDetected on the handler's looper.
        return call(s -> s.EmvDevDetect(mode, timeout));
    }

    public byte[] EmvReadMagData(int track) {
        return call(s -> s.EmvReadMagData(track), null);
    }

    public byte[] EmvGetTlvData(int tag) {
        return call(s -> s.EmvGetTlvData(tag), null);
    }

    public int EmvSetTermPara(PosEmvParam param) {
        return call(s -> s.EmvSetTermPara(param));
    }

    public PosEmvParam EmvGetTermPara() {
        return call(s -> s.EmvGetTermPara(), null);
    }

    public void EmvSetTermInfo(PosTermInfo info) {
        run(s -> s.EmvSetTermInfo(info));
    }

    public PosTermInfo EmvGetTermInfo() {
        return call(s -> s.EmvGetTermInfo(), null);
    }

    public void EmvSetTermFunc(int func) {
        run(s -> s.EmvSetTermFunc(func));
    }

    public void EmvSetTransChannel(int channel) {
        run(s -> s.EmvSetTransChannel(channel));
    }

    public int EmvAddTermSptApp(PosEmvAppList app) {
        return call(s -> s.EmvAddTermSptApp(app));
    }

    public int EmvAddCapk(PosEmvCapk capk) {
        return call(s -> s.EmvAddCapk(capk));
    }

    /**
     * Both strings are passed on unchecked; no amount format is enforced on this side.
     */
    public int EmvInputAmt(String amount, String otherAmount) {
        return call(s -> s.EmvInputAmt(amount, otherAmount));
    }

    public int EmvPreProc(String data) {
        return call(s -> s.EmvPreProc(data));
    }

    public int EmvCreateAppList(int mode) {
        return call(s -> s.EmvCreateAppList(mode));
    }

    public int EmvGetAppListNum() {
        return call(s -> s.EmvGetAppListNum());
    }

    public String EmvGetAppName(int index) {
        return call(s -> s.EmvGetAppName(index), null);
    }

    public PosEmvAppList[] EmvGetReadyAppList() {
        return call(s -> s.EmvGetReadyAppList(), null);
    }

    public int EmvSelectApp(int index, int mode) {
        return call(s -> s.EmvSelectApp(index, mode));
    }

    public int EmvSelectAppForLog(int first, int second, int third) {
        return call(s -> s.EmvSelectAppForLog(first, second, third));
    }

    public int PiccSelectAppNoGPO(int index) {
        return call(s -> s.PiccSelectAppNoGPO(index));
    }

    public int EmvGetProcOpt() {
        return call(s -> s.EmvGetProcOpt());
    }

    public int EmvReadRecordData() {
        return call(s -> s.EmvReadRecordData());
    }

    public int EmvCheckException() {
        return call(s -> s.EmvCheckException());
    }

    public int EmvCardAuth() {
        return call(s -> s.EmvCardAuth());
    }

    public int EmvProcRestric() {
        return call(s -> s.EmvProcRestric());
    }

    /**
     * Fills cvmList with the card's cardholder verification methods.
     */
    public int EmvGetCvmList(byte[] cvmList) {
        // The caller allocates cvmList and reads it after a successful return; an unreachable
        // service yields EXCEPTION_ERR.
        return call(s -> s.EmvGetCvmList(cvmList));
    }

    public int EmvCheckPinCnt() {
        return call(s -> s.EmvCheckPinCnt());
    }

    public void EmvSetPlainVerifyResult(int result) {
        run(s -> s.EmvSetPlainVerifyResult(result));
    }

    public void EmvSetOnlinePinResult(int result) {
        run(s -> s.EmvSetOnlinePinResult(result));
    }

    public void EmvSetCertVerifyResult(int result) {
        run(s -> s.EmvSetCertVerifyResult(result));
    }

    public int EmvDoHolderVerify() {
        return call(s -> s.EmvDoHolderVerify());
    }

    public void EmvRiskManagement() {
        run(s -> s.EmvRiskManagement());
    }

    public int EmvTransProc() {
        return call(s -> s.EmvTransProc());
    }

    public int EmvOnlineTrans(int onlineResult, byte[] responseCode, byte[] issuerAuthData, int issuerAuthDataLength,
                              byte[] script, int scriptLength, byte[] authCode, int authCodeLength) {
        // Each array travels with its own length argument; nothing here checks that a length fits
        // its array.
        return call(s -> s.EmvOnlineTrans(onlineResult, responseCode, issuerAuthData, issuerAuthDataLength,
                script, scriptLength, authCode, authCodeLength));
    }

    public byte[] EmvGetScriptResult() {
        return call(s -> s.EmvGetScriptResult(), null);
    }

    public int EmvReadEcBalance() {
        return call(s -> s.EmvReadEcBalance());
    }

    public String EmvReadCardLog(int index) {
        return call(s -> s.EmvReadCardLog(index), null);
    }

    public void QPbocSetTerminalTransAttr(byte[] attributes) {
        run(s -> s.QPbocSetTerminalTransAttr(attributes));
    }

    public byte[] QPbocGetTerminalTransAttr() {
        return call(s -> s.QPbocGetTerminalTransAttr(), null);
    }

    public int QPbocTerminalProcess() {
        return call(s -> s.QPbocTerminalProcess());
    }

    public int QPbocTrans() {
        return call(s -> s.QPbocTrans());
    }

    public int QPbocDoCvm() {
        return call(s -> s.QPbocDoCvm());
    }

    public int QPbocReadRecordData() {
        return call(s -> s.QPbocReadRecordData());
    }

    public int QPbocReadPanByReadRecord() {
        return call(s -> s.QPbocReadPanByReadRecord());
    }

    public int QPbocFdda() {
        return call(s -> s.QPbocFdda());
    }

    public long QPbocGetAvailableOffSpdAmt() {
        // -1L is the long counterpart of EXCEPTION_ERR, returned when the Binder call fails.
        return call(s -> s.QPbocGetAvailableOffSpdAmt(), -1L);
    }

    public int QPbocIfOffToOnline() {
        return call(s -> s.QPbocIfOffToOnline());
    }

    public void registerListener(EventListener listener) {
        if (DEBUG) {
            PosLog.d(TAG, "registerListener listener= " + listener);
        }
        synchronized (mListeners) {
            // Null and already-registered listeners are ignored, so registering twice does not
            // duplicate callbacks.
            if (listener != null && !mListeners.contains(listener)) {
                // Without multi-user callback support, only the newest listener is kept.
                if (!PosServiceManager.getDefault().isSupportMultiUsersCallback()) {
                    mListeners.clear();
                }
                mListeners.add(listener);
                // The service hears from this process through one listener, registered when the
                // first EventListener comes.
                if (mListeners.size() == 1 && !call(s -> {
                    s.registerListener(mEmvCoreListener);
                    return true;
                }, false)) {
                    mListeners.remove(listener);
                }
            }
        }
    }

    /**
     * May be called from inside a callback; the service listener goes once none is left.
     */
    public void unregisterListener(EventListener listener) {
        if (DEBUG) {
            PosLog.d(TAG, "unregisterListener listener= " + listener);
        }
        synchronized (mListeners) {
            // remove returns false for an unknown or null listener, so such a call never reaches
            // the service.
            if (mListeners.remove(listener) && mListeners.isEmpty()) {
                run(s -> s.unregisterListener(mEmvCoreListener));
            }
        }
    }

    // Binder callback from the EMV core service; forwards events to the handler's looper.
    static class EmvCoreListener extends IPosEmvCoreListener$Stub {

        /**
         * Back-reference used to reach the singleton's handler from Binder threads.
         */
        final PosEmvCoreManager owner;

        EmvCoreListener(PosEmvCoreManager mgr) {
            owner = mgr;
        }

        /**
         * Runs on a Binder thread; only the message crosses over to the handler's looper, so
         * listeners never run on the Binder thread itself.
         */
        private void post(int what, int arg1, int arg2) {
            if (owner.mEventHandler != null) {
                owner.mEventHandler.sendMessage(owner.mEventHandler.obtainMessage(what, arg1, arg2));
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            post(EMV_MSG_ONINFO, what, extra);
        }

        @Override
        public void onError(int what, int extra) {
            post(EMV_MSG_ONERROR, what, extra);
        }

        @Override
        public void onCardDetected(int type) {
            // A detection event carries only the type, so arg2 is set to 0 and not read.
            post(EMV_MSG_DETECTED, type, 0);
        }
    }

    /**
     * Dispatches service events to the registered EventListeners. It walks a copy of the list, so
     * a listener may unregister itself while it is called.
     */
    static class EventHandler extends Handler {

        final PosEmvCoreManager owner;

        public EventHandler(PosEmvCoreManager owner, Looper looper) {
            // The looper fixes the thread on which every EventListener method runs.
            super(looper);
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            ArrayList copy;
            // Only the copy is made under the lock; the listeners are then called outside it, so a
            // slow listener does not block registration on other threads.
            synchronized (owner.mListeners) {
                copy = new ArrayList(owner.mListeners);
            }
            Iterator iter = copy.iterator();
            while (iter.hasNext()) {
                EventListener listener = (EventListener) iter.next();
                try {
                    switch (msg.what) {
                        case EMV_MSG_ONINFO:
                            listener.onInfo(owner, msg.arg1, msg.arg2);
                            break;
                        case EMV_MSG_ONERROR:
                            listener.onError(owner, msg.arg1, msg.arg2);
                            break;
                        case EMV_MSG_DETECTED:
                            listener.onCardDetected(owner, msg.arg1);
                            break;
                        // Unknown codes reach no listener.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // A listener that throws is logged and skipped, and the remaining listeners
                    // still receive the event.
                    PosLog.e(TAG, "Listener failed", e);
                }
            }
        }
    }

    public interface EventListener {
        /**
         * what and extra are passed through unchanged from the service callback.
         */
        void onInfo(PosEmvCoreManager emvmgr, int what, int extra);

        void onError(PosEmvCoreManager emvmgr, int what, int extra);

        /**
         * @param type the card found: 1 contact IC card, 2 contactless card, 4 magnetic stripe
         */
        void onCardDetected(PosEmvCoreManager emvmgr, int type);
    }
}
