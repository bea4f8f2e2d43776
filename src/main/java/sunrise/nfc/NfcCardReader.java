/*
 * Reads an ID card through the phone's NFC in reader mode or through a terminal's contactless
 * reader, chosen by whether posReader is null. isNFC stores the NFC-B handle. readWithDriver
 * starts NfcIdCardReader and waits on its lock until readIDSuccess or handlerError sets result and
 * done. openId, authId and readInfo wrap card traffic in Frame bytes and record failCode as they
 * go. The contact IC card calls only work with a terminal reader.
 */
package sunrise.nfc;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Handler;

import com.renletro.az.Frame;
import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.nfcreader.NfcIdCardReader;
import com.renletro.nfcreader.ReaderCallback;
import com.renletro.reader.AppLog;
import com.renletro.reader.CardInfoListener;
import com.renletro.reader.ManagerInfo;
import com.renletro.reader.pos.BaifuPosReader;
import com.renletro.reader.pos.IPOSCardReader;

import java.util.Arrays;

import sunrise.SRCardReader;

/**
 * NFC 身份证阅读器入口: 读卡通道为手机 NFC 的读卡模式(NFC-B 卡), 或终端的非接读卡器(IPOSCardReader,
 * 寻到卡后以 null 调用 onTagDiscovered); 读卡由 NfcIdCardReader 经服务器完成。
 * 读卡进度以 handlerMessage(20000002, 百分比) 发给调用方的 Handler。
 * 终端读卡器的接触式 IC 卡经 cardPowerOn/transmitCard/cardPowerOff 使用。
 */
public class NfcCardReader extends SRCardReader implements InfcCardReader, ReaderCallback {
    private static final String TAG = "NfcCardReader";
    /** 读卡帧命令: 打开身份证、认证、读信息 */
    private static final byte OPEN_ID = (byte) 0x90;
    private static final byte AUTH_ID = (byte) 0xA4;
    private static final byte READ_INFO = (byte) 0xA5;

    private final Context context;
    private final Handler handler;
    private final IPOSCardReader posReader;
    private final NfcIdCardReader reader;
    /**
     * Set by isNFC and used by openId and exchange; it stays null on the terminal path.
     */
    private NfcB nfcB;
    /**
     * -1 while openId has not got an id, -6 when the card gave no reply, and 0 after a successful
     * exchange.
     */
    private int failCode;
    /**
     * Written by readIDSuccess and handlerError and polled by the wait loop in readWithDriver;
     * volatile so that loop sees writes from whichever thread makes the callbacks.
     */
    private volatile int result;
    private volatile boolean done;

    /**
     * 百富(PAX)终端用其非接读卡器, 其余用手机 NFC
     */
    public NfcCardReader(Context context, ManagerInfo managerInfo, CardInfoListener listener, Handler handler) {
        this(context, managerInfo, listener, handler, BaifuPosReader.isBaifuPos() ? new BaifuPosReader() : null);
    }

    /**
     * @param posReader 终端的非接读卡器, null 时用手机 NFC(读卡模式须 context 为 Activity)
     */
    public NfcCardReader(Context context, ManagerInfo managerInfo, CardInfoListener listener, Handler handler,
                         IPOSCardReader posReader) {
        super(context, managerInfo, listener);
        this.context = context;
        this.handler = handler;
        this.posReader = posReader;
        // The terminal reader is initialised once here, before any search or read.
        if (posReader != null)
            posReader.init();
        reader = new NfcIdCardReader(this);
    }

    public boolean EnableSystemNFCMessage(NfcAdapter.ReaderCallback callback) {
        if (posReader != null)
            return posReader.findIDCard(callback);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        // Reader mode needs an Activity, so a non-Activity context fails in the same way as a
        // missing or disabled adapter.
        if (adapter == null || !adapter.isEnabled() || !(context instanceof Activity))
            return false;
        adapter.enableReaderMode((Activity) context, callback,
                NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        return true;
    }

    public void DisableSystemNFCMessage() {
        if (posReader != null) {
            posReader.stopFindIDCard();
            return;
        }
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter != null && context instanceof Activity)
            adapter.disableReaderMode((Activity) context);
    }

    /**
     * 是否为可读的身份证(NFC-B 卡); 终端读卡器寻卡结束时 tag 为 null
     */
    public boolean isNFC(Tag tag) {
        if (posReader != null)
            return posReader.isConnected();
        // A null tag, or one without NFC-B, clears nfcB, so a later openId returns null instead of
        // using an earlier card.
        nfcB = tag == null ? null : NfcB.get(tag);
        return nfcB != null;
    }

    public void readIDCard() {
        readCard();
    }

    public void readCardWithIntentWithoutDecrypt() {
        readCardWithoutDecrypt();
    }

    public void setIdentity(String identity) {
        managerInfo.identity(identity);
    }

    @Override
    protected int readWithDriver(long timeout) {
        // Reset before each read so an outcome from an earlier read is not returned; -5 stays when
        // no callback arrives before the deadline.
        result = -5;
        done = false;
        // wait needs the lock's monitor, and startRead is called while holding it.
        synchronized (reader.lock) {
            reader.startRead();
            long end = System.currentTimeMillis() + timeout;
            try {
                // Remaining time is recomputed from one fixed deadline, so an early wakeup does
                // not stretch the total. With timeout 3000 and a wakeup after 1200 ms with done
                // false, the next wait is about 1800 ms. A timeout of 0 or less skips waiting.
                for (long left = timeout; !done && left > 0; left = end - System.currentTimeMillis())
                    reader.lock.wait(left);
            } catch (InterruptedException e) {
                return -7;
            }
        }
        return result;
    }

    public ManagerInfo getManagerInfo() {
        return managerInfo;
    }

    public Context getmContext() {
        return context;
    }

    public byte[] openId() {
        failCode = -1;
        // On the terminal path the OPEN_ID frame carries an empty body instead of a tag id.
        byte[] id = new byte[0];
        if (posReader == null) {
            if (nfcB == null)
                return null;
            try {
                // An already connected handle is reused rather than connected again.
                if (!nfcB.isConnected())
                    nfcB.connect();
            } catch (Exception e) {
                AppLog.errorTagged(TAG, "connect: " + e.getMessage());
                return null;
            }
            id = nfcB.getTag().getId();
        }
        failCode = 0;
        return new Frame().setCmd(OPEN_ID).setBody(id).toBytes();
    }

    public byte[] authId(byte[] data) {
        return exchange(AUTH_ID, data);
    }

    public byte[] readInfo(byte[] data) {
        return exchange(READ_INFO, data);
    }

    /** 把数据交给卡, 应答放进读卡帧; 卡无应答时 null */
    private byte[] exchange(byte cmd, byte[] data) {
        byte[] reply = null;
        try {
            if (posReader == null) {
                reply = nfcB == null ? null : nfcB.transceive(data);
            } else {
                reply = posReader.transceive(data);
                // 终端读卡器的应答末尾多补一个 0x00
                reply = reply == null ? null : Arrays.copyOf(reply, reply.length - 1);
            }
        } catch (Exception e) {
            AppLog.errorTagged(TAG, "transceive: " + e.getMessage());
        }
        // A failed transceive also reaches this point with a null reply, so it reads as -6.
        failCode = reply == null ? -6 : 0;
        return reply == null ? null : new Frame().setCmd(cmd).setBody(reply).toBytes();
    }

    public int getFailCode() {
        return failCode;
    }

    public void readIDSuccess(IdentityCardZ card) {
        cardListener.idInfo(card);
        // result is written before done, so once the wait loop sees done it also sees this result.
        result = 0;
        done = true;
    }

    public void handlerError(int code) {
        result = code;
        done = true;
    }

    public void handlerMessage(int what, int arg) {
        // Without a Handler, progress is dropped; arg goes in arg1 and arg2 is 0.
        if (handler != null)
            handler.obtainMessage(what, arg, 0).sendToTarget();
    }

    public boolean cardPowerOn() {
        // Only a terminal reader has an IC slot, so phone NFC gives false here and null from
        // transmitCard.
        return posReader != null && posReader.icCardPowerOn();
    }

    public byte[] transmitCard(byte[] apdu) {
        return posReader == null ? null : posReader.icCardTransmitApdu(apdu);
    }

    public void cardPowerOff() {
        if (posReader != null)
            posReader.icCardPowerOff();
    }
}
