/*
 * Runs one card read at a time through the subclass driver and turns its result into an
 * IdentityCardZ. read is synchronized: it clears lastCard, blanks the manager key for the call
 * when asked and always restores it, then lets readWithDriver fill lastCard through cardListener.
 * The async entry points run read on a new thread and deliver to the caller's listener. SIM
 * operations power the card on, work through SimCardManager and power it off.
 */
package sunrise;

import android.content.Context;

import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.nfcreader.CardEventListener;
import com.renletro.nfcreader.SimCardManager;
import com.renletro.reader.AppLog;
import com.renletro.reader.CardInfoListener;
import com.renletro.reader.ManagerInfo;
import com.renletro.reader.ReaderManagerService;
import com.renletro.reader.ReaderServerInfo;
import com.renletro.reader.ReaderUtil;
import com.renletro.reader.RetryPolicy;

/**
 * OTG 与蓝牙阅读器入口的共同部分: 同步/异步读卡、服务器设置、SIM 卡 ICCID 与写卡。
 * 读卡结果(成功或失败)以 IdentityCardZ 交给调用方的 CardInfoListener.idInfo, resCode 为结果码
 * (0 成功, 其余见 ReaderUtil.errorMessages)。
 */
public abstract class SRCardReader implements CardEventListener {
    /**
     * 15000 ms, or 15 s, passed as the driver timeout for each read.
     */
    public static final long READ_TIMEOUT = 15000;
    protected final ManagerInfo managerInfo;
    protected final CardInfoListener listener;
    /** 服务器列表轮换完之前一直重试 */
    protected final RetryPolicy retryPolicy = new RetryPolicy() {
        public boolean tryAgain(int attempt) {
            // Ignores attempt and always answers true, so it never ends a retry loop itself.
            return true;
        }
    };
    /**
     * Set by cardListener and read by read(); volatile so a value set on another thread is seen.
     */
    private volatile IdentityCardZ lastCard;

    /** 交给读卡驱动的回调: 记下解析出的身份证, 其余转给调用方 */
    protected final CardInfoListener cardListener = new CardInfoListener() {
        public void idInfo(IdentityCardZ ic) {
            // The parsed card is not passed on here. read decides whether to return it, and the
            // async path hands it to the caller afterwards.
            lastCard = ic;
        }

        public void idInfoText(byte[] idInfo) {
            if (listener != null)
                listener.idInfoText(idInfo);
        }

        public void idImage(byte[] portrait) {
            if (listener != null)
                listener.idImage(portrait);
        }

        public void onNetDelayChange(long delay) {
            if (listener != null)
                listener.onNetDelayChange(delay);
        }
    };

    protected SRCardReader(Context context, ManagerInfo managerInfo, CardInfoListener listener) {
        // Fills the static context that ReaderManagerService needs before it can start its thread.
        // getApplicationContext ties the field to the application, not to the component that was
        // passed in.
        ReaderManagerService.context = context.getApplicationContext();
        this.managerInfo = managerInfo;
        this.listener = listener;
    }

    /** 由驱动读一次卡, 返回结果码 */
    protected abstract int readWithDriver(long timeout);

    public abstract boolean cardPowerOn();

    public void readCard() {
        readAsync(true);
    }

    public void readCardWithoutDecrypt() {
        readAsync(false);
    }

    public IdentityCardZ readCardSync() {
        return read(true);
    }

    public IdentityCardZ readCardSyncWithoutDecrypt() {
        return read(false);
    }

    private void readAsync(final boolean decrypt) {
        new Thread() {
            public void run() {
                // Each call starts a new thread; overlapping calls wait on read's lock and run one
                // after another.
                IdentityCardZ card = read(decrypt);
                if (listener != null)
                    listener.idInfo(card);
            }
        }.start();
    }

    /**
     * 读卡; 不解密时清空密钥, 结果为服务器返回的原始数据(originalBytesNotDecode)
     */
    protected synchronized IdentityCardZ read(boolean decrypt) {
        String key = managerInfo.key();
        // Cleared first, so a card from an earlier read is never returned when this one delivers
        // none.
        lastCard = null;
        int ret;
        try {
            // The key is blanked only for the driver call; finally restores it even if
            // readWithDriver throws.
            if (!decrypt)
                managerInfo.key("");
            ret = readWithDriver(READ_TIMEOUT);
        } finally {
            managerInfo.key(key);
        }
        // Success needs both code 0 and a delivered card. Code 0 with no card still returns an
        // empty IdentityCardZ whose resCode is 0.
        IdentityCardZ card = ret == 0 && lastCard != null ? lastCard : new IdentityCardZ();
        card.resCode = ret;
        // Only failures are logged, with the message looked up for the code.
        if (ret != 0)
            AppLog.errorTagged("SRCardReader", String.valueOf(ReaderUtil.errorMessages.get(ret)));
        return card;
    }

    public void setTheServer(String serverAddress, int serverPort, String siServerAddress, int siServerPort) {
        managerInfo.setServer(serverAddress, serverPort, siServerAddress, siServerPort);
    }

    public String getServerAddress() {
        // Reports the first configured server, or an empty string and 0 when the list is empty.
        return managerInfo.theSetServer().isEmpty() ? "" : managerInfo.theSetServer().get(0).host();
    }

    public int getServerPort() {
        return managerInfo.theSetServer().isEmpty() ? 0 : managerInfo.theSetServer().get(0).port();
    }

    /**
     * 读取 SIM 卡 ICCID
     *
     * @return 0 SIM 卡, 1 USIM 卡, -1 失败
     */
    public int readSimICCID(byte[] iccid) {
        // A failed power-on returns -1 without a power-off. From here on, finally always powers
        // the card off.
        if (!cardPowerOn())
            return -1;
        try {
            SimCardManager sim = new SimCardManager(this);
            String imsi = sim.queryImsi();
            String number = sim.queryUsimNo();
            if ("-1".equals(number))
                return -1;
            byte[] tmp = number.getBytes();
            // Copies the number's bytes into the caller's buffer from index 0. A 20-character
            // number needs iccid at least 20 long; otherwise arraycopy throws, which is caught and
            // returns -1.
            System.arraycopy(tmp, 0, iccid, 0, tmp.length);
            // A "-1" IMSI with a valid number gives 1; any other IMSI gives 0.
            return "-1".equals(imsi) ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            cardPowerOff();
        }
    }

    /**
     * 写入 IMSI 和短信中心号码
     */
    public boolean writeSimCard(String imsi, String msgNo) {
        if (!cardPowerOn())
            return false;
        try {
            SimCardManager sim = new SimCardManager(this);
            // && stops at a failed IMSI write, so the message-center number is written only after
            // the IMSI write returned 1. Exceptions propagate after the power-off.
            return sim.writeImsi(imsi) == 1 && sim.writeMsgNumberDefault(msgNo, (byte) 0) == 1;
        } finally {
            cardPowerOff();
        }
    }
}
