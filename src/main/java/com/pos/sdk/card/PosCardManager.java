/*
 * Client-side wrapper around the card reader system service that is reached over Binder under the
 * name "com.pos.service.card". One instance is built in the static initializer, and every public
 * call looks up the service again, forwards its arguments and turns a RemoteException into -1,
 * null or nothing. Service events come in on the CardListener Binder stub and are posted as
 * Messages to an EventHandler on a looper thread. That handler then calls every registered
 * EventListener from a copy of the listener list. Parameters holds key/value settings that are
 * flattened for setParameters and rebuilt from the service's flattened form in getParameters.
 */
package com.pos.sdk.card;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pos.sdk.PosConstants;
import com.pos.sdk.PosLog;
import com.pos.sdk.servicemanager.PosServiceManager;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosParameters;
import com.pos.sdk.utils.PosUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PosCardManager {

    private static final String TAG = "PosCardManager";

    static final boolean DEBUG = PosConstants.DEBUG;

    /**
     * Reader categories are single bits, so callers of open and openEx can OR them together, for
     * example ICC|PICC = 0x03.
     */
    public static final int POSCARD_READER_CATEGORY_ICC         = 0x01;
    public static final int POSCARD_READER_CATEGORY_PICC        = 0x02;
    public static final int POSCARD_READER_CATEGORY_MAG         = 0x04;
    public static final int POSCARD_READER_CATEGORY_MEMORY      = 0x08;
    /**
     * Equals 0x07, which covers ICC, PICC and magnetic but leaves out MEMORY (0x08).
     */
    public static final int POSCARD_READER_ALL                  = (POSCARD_READER_CATEGORY_ICC | POSCARD_READER_CATEGORY_PICC | POSCARD_READER_CATEGORY_MAG);

    /**
     * Key strings like this one are configuration keys that callers put into the cfg arguments of
     * open, detectCard, switchCard and related calls.
     */
    public static final String ICCCARD_READER_KEY_SLOT = "icccard-slot";
    public static final String ICCCARD_READER_KEY_BAUDRATE = "icccard-baudrate";
    public static final String ICCCARD_READER_RESET_AFTER_DETECT = "icccard-reset-after-detect";

    public static final String PICCCARD_READER_KEY_MODE = "picccard-mode";
    public static final String PICCCARD_READER_KEY_LOGICAL_CHANNEL = "picccard-logic-channel";

    public static final String MAGCARD_READER_KEY_FETCH_DATA_TYPE      = "magcard-fetch-data-type";
    public static final String MAGCARD_READER_KEY_ENCRYPT_DATA_TTKIDX  = "magcard-encrypt-data-ttkidx";
    public static final String MAGCARD_READER_KEY_ENCRYPT_DATA_MODE    = "magcard-encrypt-data-mode";

    public static final String MEMORYCARD_READER_KEY_CARD_TYPE      = "memorycard-type";

    /**
     * The PICC mode values are distinct codes, not bits: ISO14443 and EMV are 0x00 and 0x01, while
     * A, B and M1 use 0x41, 0x42 and 0x4D.
     */
    public static final int PICCCARD_READER_DETECT_CARD_MODE_ISO14443   = 0x00;
    public static final int PICCCARD_READER_DETECT_CARD_MODE_EMV        = 0x01;
    public static final int PICCCARD_READER_DETECT_CARD_MODE_A          = 0x41;
    public static final int PICCCARD_READER_DETECT_CARD_MODE_B          = 0x42;
    public static final int PICCCARD_READER_DETECT_CARD_MODE_M1         = 0x4D;

    public static final int PICCCARD_READER_REMOVE_CARD_MODE_HALT      = 0x48;
    public static final int PICCCARD_READER_REMOVE_CARD_MODE_REMOVE    = 0x52;
    public static final int PICCCARD_READER_REMOVE_CARD_MODE_EMV       = 0x45;

    public static final int POSCARD_ERROR_DETECT_TIMEOUT      = 0x01;
    public static final int POSCARD_ERROR_DETECT_ERROR        = 0x02;

    public static final int MAGCARD_DATA_TYPE_PLAIN      = 1;
    public static final int MAGCARD_DATA_TYPE_ENCRYPT    = 2;

    public static final int MAGCARD_TRACK_TLV_TAG_1      = 1;
    public static final int MAGCARD_TRACK_TLV_TAG_2      = 2;
    public static final int MAGCARD_TRACK_TLV_TAG_3      = 3;

    public static final int ICCCARD_READER_BAUDRATE_9600       = 0x11;
    public static final int ICCCARD_READER_BAUDRATE_19200      = 0x12;
    public static final int ICCCARD_READER_BAUDRATE_38400      = 0x13;
    public static final int ICCCARD_READER_BAUDRATE_76800      = 0x14;

    /**
     * Card types for switchCard and getCardInfo. They are sequential indices from 0x00 to 0x05,
     * not a bit mask, unlike the reader categories above.
     */
    public static final int SWITCH_CARD_TYPE_ICC_SLOT0     = 0x00;
    public static final int SWITCH_CARD_TYPE_ICC_SLOT1     = 0x01;
    public static final int SWITCH_CARD_TYPE_ICC_SLOT2     = 0x02;
    public static final int SWITCH_CARD_TYPE_PICC          = 0x03;
    public static final int SWITCH_CARD_TYPE_MAG           = 0x04;
    public static final int SWITCH_CARD_TYPE_MEMORY        = 0x05;

    public static final int MEMORYCARD_TYPE_UNKNOW      = 0x00;

    public static final int MEMORYCARD_TYPE_AT88SC101   = 0x01;
    public static final int MEMORYCARD_TYPE_AT88SC102   = 0x02;
    public static final int MEMORYCARD_TYPE_AT88SC1604  = 0x03;
    public static final int MEMORYCARD_TYPE_AT88SC153   = 0x04;
    public static final int MEMORYCARD_TYPE_AT88SC1608  = 0x05;
    public static final int MEMORYCARD_TYPE_SLE4428     = 0x06;
    public static final int MEMORYCARD_TYPE_SLE4442     = 0x07;

    /**
     * The second group of memory card types starts at 0x10, leaving a gap after 0x07.
     */
    public static final int MEMORYCARD_TYPE_AT24C01     = 0x10;
    public static final int MEMORYCARD_TYPE_AT24C02     = 0x11;
    public static final int MEMORYCARD_TYPE_AT24C04     = 0x12;
    public static final int MEMORYCARD_TYPE_AT24C08     = 0x13;
    public static final int MEMORYCARD_TYPE_AT24C16     = 0x14;
    public static final int MEMORYCARD_TYPE_AT24C32     = 0x15;
    public static final int MEMORYCARD_TYPE_AT24C64     = 0x16;
    public static final int MEMORYCARD_TYPE_AT24C128    = 0x17;
    public static final int MEMORYCARD_TYPE_AT24C256    = 0x18;
    public static final int MEMORYCARD_TYPE_AT24C512    = 0x19;

    public static final int PICCCARD_INFO_OTHER_CARD_DETECTED    = 0x01;

    /**
     * Private message codes. CardListener puts them in Message.what and EventHandler.handleMessage
     * switches on them, so the two must stay in step.
     */
    private static final int CARD_MSG_ONINFO        = 1;
    private static final int CARD_MSG_ONERROR       = 2;
    private static final int CARD_MSG_DETECTED      = 3;

    /**
     * The single shared instance, created when the class is loaded and returned by getDefault.
     */
    private static PosCardManager mInstance;
    /**
     * One token object made in the constructor. The same object is passed to open, openEx, close
     * and closeEx for the life of the manager.
     */
    private IBinder mICallBack;
    private CardListener mCardListener;
    /**
     * Raw list of EventListener objects. Every read and write synchronizes on the list itself,
     * both here and in EventHandler.
     */
    ArrayList mListeners = new ArrayList();
    /**
     * Stays null when no looper is found. CardListener then drops every service event without
     * delivering it.
     */
    EventHandler mEventHandler;

    static {
        mInstance = new PosCardManager();
    }

    /**
     * Because the instance is built in the static initializer, the looper is taken from whichever
     * thread first loads the class. If that thread has no looper, the main looper is used instead.
     */
    private PosCardManager() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, this, looper);
        } else {
            mEventHandler = null;
        }

        // mICallBack and mCardListener are assigned before any service call, so the token and the
        // stub exist even when registration fails.
        mICallBack = new Binder();
        mCardListener = new CardListener(this);
        try{
            // Registers the Binder callback with the service right away. A RemoteException here is
            // only printed, so the manager is still built without registration.
            getService().registerListener(mCardListener);
        }catch (RemoteException e){
            e.printStackTrace();
        }

        PosUtils.checkVersion(TAG);
    }

    public static PosCardManager getDefault() {
        return mInstance;
    }

    /**
     * The service is looked up again on every call rather than cached, so each call uses whatever
     * binder is registered under the name at that moment.
     */
    private IPosCardService getService() {
        return IPosCardService.Stub.asInterface(ServiceManager.getService("com.pos.service.card"));
    }

    /**
     * category is a mask of the POSCARD_READER_CATEGORY bits. The result is the service's value,
     * or -1 when the remote call fails.
     */
    public int open(int category, Bundle cfg) {
        try {
            return getService().open(category, cfg, mICallBack);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Passes the same mICallBack token that open used.
     */
    public int close() {
        try {
            return getService().close(mICallBack);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * p is flattened before the call, so a null p throws here. A remote failure is printed and no
     * error is returned.
     */
    public void setParameters(Parameters p) {
        try{
            getService().setParameters(p.flatten());
        }catch(RemoteException e){
            e.printStackTrace();
        }
    }

    /**
     * A RemoteException is only printed, and the method then returns null, so callers must check
     * the result before using it.
     */
    public Parameters getParameters() {
        try {
            // The new Parameters is bound to this manager and filled by unflattening the service's
            // stored settings.
            Parameters p = new Parameters(this);
            p.unflatten(getService().getParameters());
            return p;
        }catch(RemoteException e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The list is passed to the service, which is expected to fill it with card info. The return
     * value is the service's, or -1 on a remote failure.
     */
    public int getCardInfoList(List cards) {
        try {
            return getService().getCardInfoList(cards);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    public int getCardInfo(int cardtype, PosCardInfo cardinfo) {
        try {
            return getService().getCardInfo(cardtype, cardinfo);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * cfg carries keys such as PICCCARD_READER_KEY_MODE. The result comes back in the return
     * value, while detection events arrive later through the registered EventListener objects.
     */
    public int detectCard(Bundle cfg, int timeout) {
        try {
            return getService().detectCard(cfg, timeout);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    public int switchCard(int cardtype, Bundle cfg) {
        try {
            return getService().switchCard(cardtype, cfg);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    public int resetCard() {
        try {
            return getService().resetCard();
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    public int removeCard(Bundle cfg) {
        try {
            return getService().removeCard(cfg);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Arrays.copyOf sends exactly len bytes. For example, a 300-byte buffer with len 5 sends only
     * its first 5 bytes, and a len larger than the buffer pads the end with zero bytes. A negative
     * len throws NegativeArraySizeException, which is not caught here. The service writes the
     * response into rapdu and sw.
     */
    public int transmitApduToCard(byte[] apdu, int len, PosByteArray rapdu, PosByteArray sw) {
        try {
            return getService().transmitApduToCard(Arrays.copyOf(apdu, len), rapdu, sw);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Arguments go to the service unchanged. keybuf and serial are passed as given, with no length
     * check.
     */
    public int M1CardKeyAuth(int keytype, int blkno, byte[] keybuf, byte[] serial) {
        try {
            return getService().M1CardKeyAuth(keytype, blkno, keybuf, serial);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int M1CardReadBlock(int blkno, PosByteArray out) {
        try {
            return getService().M1CardReadBlock(blkno, out);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int M1CardWriteBlock(int blkno, byte[] block) {
        try {
            return getService().M1CardWriteBlock(blkno, block);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * operationtype, value and targetblkno are forwarded unchanged. Their meaning is decided by
     * the service.
     */
    public int M1CardOperateBlock(int operationtype, int blkno, int value, int targetblkno) {
        try {
            return getService().M1CardOperateBlock(operationtype, blkno, value, targetblkno);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int SidCardGetSidInfo(PosByteArray info) {
        try {
            return getService().SidCardGetSidInfo(info);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int SidCardTransmitCmd(byte[] cmd, PosByteArray info) {
        try {
            return getService().SidCardTransmitCmd(cmd, info);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * String-configured version of open. It passes the same mICallBack token as open.
     */
    public int openEx(int category, String cfg) {
        try {
            return getService().openEx(category, cfg, mICallBack);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * String-configured version of detectCard, with the same -1 on a remote failure.
     */
    public int detectCardEx(String cfg, int timeout) {
        try {
            return getService().detectCardEx(cfg, timeout);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    public int switchCardEx(int cardtype, String cfg) {
        try {
            return getService().switchCardEx(cardtype, cfg);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    public int removeCardEx(String cfg) {
        try {
            return getService().removeCardEx(cfg);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Unlike close, this takes a category, so the caller chooses which readers to release.
     */
    public int closeEx(int category) {
        try {
            return getService().closeEx(category, mICallBack);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * mode is passed through unchanged. The reply is written into info.
     */
    public int ViccCardTransmitCmd(int mode, byte[] cmd, PosByteArray info) {
        try {
            return getService().ViccCardTransmitCmd(mode, cmd, info);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int MemoryCardTransmitCmd(byte[] cmd, PosByteArray info) {
        try {
            return getService().MemoryCardTransmitCmd(cmd, info);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int resetCardEx(String cfg) {
        try {
            return getService().resetCardEx(cfg);
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    public int PiccCardTransmitCmd(byte[] cmd, PosByteArray info) {
        try {
            return getService().PiccCardTransmitCmd(cmd, info);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int MifareCardTransmitCmd(byte[] cmd, PosByteArray info) {
        try {
            return getService().MifareCardTransmitCmd(cmd, info);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the service's value directly. -1 can mean either a remote failure or a service value
     * of -1, and the two cannot be told apart.
     */
    public int getCurrentOperation() {
        try {
            return getService().getCurrentOperation();
        }catch(RemoteException e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Null and duplicate listeners are ignored. When the service manager reports no multi-user
     * callback support, the list is cleared first, so only the newest listener is kept.
     */
    public void registerListener(EventListener listener){
        if (DEBUG) {
            PosLog.d(TAG, "registerListener listener= " + listener);
        }

        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                if (!PosServiceManager.getDefault().isSupportMultiUsersCallback()) {
                    mListeners.clear();
                }
                mListeners.add(listener);
                // Size 1 means the list has just gone from empty to one listener, so the Binder
                // callback is registered again at that point. If that registration fails, the
                // listener is taken back out so the list matches what the service knows.
                if (mListeners.size() == 1) {
                    try {
                        getService().registerListener(mCardListener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mListeners.remove(listener);
                    }
                }
            }
        }
    }

    /**
     * Removing the last listener does not unregister mCardListener from the service. Events keep
     * arriving and are simply dispatched to no one.
     */
    public void unregisterListener(EventListener listener){
        if (DEBUG) {
            PosLog.d(TAG, "unregisterListener listener= " + listener);
        }
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    // Binder callback from the card service; forwards events to the handler thread.
    static class CardListener extends IPosCardListener.Stub {

        /**
         * Used only to reach mEventHandler. These callbacks run on Binder threads, and posting a
         * Message moves listener calls onto the handler's looper thread.
         */
        final PosCardManager owner;

        CardListener(PosCardManager mgr) {
            owner = mgr;
        }

        @Override
        public void onInfo(int what, int extra) {
            // When no looper was available, the event is dropped.
            if (owner.mEventHandler != null) {
                owner.mEventHandler.sendMessage(owner.mEventHandler.obtainMessage(CARD_MSG_ONINFO, what, extra));
            }
        }

        @Override
        public void onError(int what, int extra) {
            if (owner.mEventHandler != null) {
                owner.mEventHandler.sendMessage(owner.mEventHandler.obtainMessage(CARD_MSG_ONERROR, what, extra));
            }
        }

        @Override
        public void onCardDetected(int extra) {
            if (owner.mEventHandler != null) {
                // The detected value goes into arg1. arg2 is always 0 and the handler does not
                // read it.
                owner.mEventHandler.sendMessage(owner.mEventHandler.obtainMessage(CARD_MSG_DETECTED, extra, 0));
            }
        }
    }

    /**
     * Runs on the looper chosen in the PosCardManager constructor. The constructor passes the same
     * instance for owner and cardmgr: owner supplies the listener list, and mCardManager is handed
     * to each listener.
     */
    static class EventHandler extends Handler {

        final PosCardManager owner;
        private PosCardManager mCardManager;

        public EventHandler(PosCardManager owner, PosCardManager cardmgr, Looper looper) {
            super(looper);
            this.owner = owner;
            mCardManager = cardmgr;
        }

        @Override
        public void handleMessage(Message msg) {
            EventListener listener;
            switch (msg.what) {
                case CARD_MSG_ONINFO:
                    synchronized (owner.mListeners) {
                        // The loop goes over a copy, so a listener that registers or unregisters
                        // during its callback cannot disturb the iteration. That can happen on
                        // this same thread because the lock is reentrant.
                        Iterator iter = new ArrayList(owner.mListeners).iterator();
                        while (iter.hasNext()) {
                            listener = (EventListener) iter.next();
                            try {
                                if (DEBUG) {
                                    PosLog.d(TAG, "onInfolistener= " + listener);
                                }
                                listener.onInfo(mCardManager, msg.arg1, msg.arg2);
                            } catch (Exception e) {
                                PosLog.e(TAG, "Listener for onInfo failed", e);
                            }
                        }
                    }
                    break;
                case CARD_MSG_ONERROR:
                    synchronized (owner.mListeners) {
                        Iterator iter = new ArrayList(owner.mListeners).iterator();
                        while (iter.hasNext()) {
                            listener = (EventListener) iter.next();
                            try {
                                if (DEBUG) {
                                    PosLog.d(TAG, "onError listener= " + listener);
                                }
                                // what and extra from the service's onError call reach the
                                // listener unchanged.
                                listener.onError(mCardManager, msg.arg1, msg.arg2);
                            } catch (Exception e) {
                                PosLog.e(TAG, "Listener for onError failed", e);
                            }
                        }
                    }
                    break;
                case CARD_MSG_DETECTED:
                    synchronized (owner.mListeners) {
                        Iterator iter = new ArrayList(owner.mListeners).iterator();
                        while (iter.hasNext()) {
                            listener = (EventListener) iter.next();
                            try {
                                if (DEBUG) {
                                    PosLog.d(TAG, "onCardDetected listener= " + listener);
                                }
                                // Listeners get only the value that CardListener stored in arg1.
                                listener.onCardDetected(mCardManager, msg.arg1);
                            } catch (Exception e) {
                                PosLog.e(TAG, "Listener for onCardDetected failed", e);
                            }
                        }
                    }
                    break;
                // Message codes other than the three above are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * All three methods are called on the EventHandler's looper thread. They receive the manager
     * plus the service's arguments unchanged.
     */
    public interface EventListener {
        void onInfo(PosCardManager cardmgr, int what, int extra);

        void onError(PosCardManager cardmgr, int what, int extra);

        void onCardDetected(PosCardManager cardmgr, int extra);
    }

    /**
     * Adds typed accessors for three card settings on top of the PosParameters key/value storage.
     * A change only reaches the service after it is passed to setParameters.
     */
    public static class Parameters extends PosParameters {

        public static final String KEY_ICCCARD_APDU_TIMEOUT = "icccard-apdu-timeout";
        public static final String KEY_ICCCARD_GET_RESPONSE = "icccard-get-response";
        public static final String KEY_PICCCARD_DETECT_OPTIMIZATION = "picccard-detect-optimization";

        /**
         * Set to the manager that created this object, either by a caller or by getParameters.
         */
        final PosCardManager owner;

        public Parameters(PosCardManager owner) {
            super();
            this.owner = owner;
        }

        /**
         * Stores the value under KEY_ICCCARD_APDU_TIMEOUT. IccCardGetApduTimeout reads the same
         * key back.
         */
        public void IccCardSetApduTimeout(int timeout) {
             set(KEY_ICCCARD_APDU_TIMEOUT, timeout);
        }

        public int IccCardGetApduTimeout() {
             return getInt(KEY_ICCCARD_APDU_TIMEOUT);
        }

        public void IccCardSetGetResponse(int rsp) {
            set(KEY_ICCCARD_GET_RESPONSE, rsp);
        }

        public int IccCardGetGetResponse() {
            return getInt(KEY_ICCCARD_GET_RESPONSE);
        }

        /**
         * Stored as a boolean under KEY_PICCCARD_DETECT_OPTIMIZATION and read back by
         * PiccCardGetDetectOptimization.
         */
        public void PiccCardSetDetectOptimization(boolean detect) {
            set(KEY_PICCCARD_DETECT_OPTIMIZATION,detect);
        }

        public boolean PiccCardGetDetectOptimization() {
            return getBoolean(KEY_PICCCARD_DETECT_OPTIMIZATION);
        }

    }

}
