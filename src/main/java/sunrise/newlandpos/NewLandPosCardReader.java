/*
 * Drives the terminal's IC card slot through the device SDK and acts as the card channel for
 * SimCardManager, which is constructed with this object as its CardEventListener. connectDevice
 * must succeed first, because it fills the device manager and the IC card module that the other
 * calls use. Each read or write helper powers the card on, makes one SimCardManager call (or a
 * fallback pair), and powers the card off in a finally block, so each operation starts from a
 * fresh power-on. Results come back as codes, such as "-2" or false when power-on fails.
 */
package sunrise.newlandpos;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.nseries.NSConnV100ConnParams;
import com.renletro.icardreader.model.IDReadCardInfo;
import com.renletro.nfcreader.CardEventListener;
import com.renletro.nfcreader.SimCardManager;

import java.util.concurrent.TimeUnit;

import sunrise.wangpos.IRegisterICCardLister;

public class NewLandPosCardReader implements CardEventListener{


    /**
     * Static, so it is shared by all instances; the last successful connectDevice sets it, and
     * disconnectDevice uses it.
     */
    private static DeviceManager deviceManager;
    /**
     * Stays null until connectDevice succeeds; the power and transmit methods dereference it
     * without a check.
     */
    private ICCardModule iccCardModule;

    private IRegisterICCardLister registerICCardLister;
    public void setRegisterICCardLister(IRegisterICCardLister r){
        registerICCardLister = r;
    }
    /**
     * Needs setRegisterICCardLister to have been called first, or this throws a
     * NullPointerException.
     */
    public void iRegisterICCardListerReady(){
        registerICCardLister.ready();
    }

    /**
     * Any exception during init, connect or module lookup returns false with only a log line, so a
     * false result also covers hardware that isn't present.
     */
    public boolean connectDevice(Context context) {
        try {
            deviceManager = ConnUtils.getDeviceManager();
            // The close listener ignores the event and supplies no UI handler.
            deviceManager.init(context, "com.newland.me.K21Driver", new NSConnV100ConnParams(), new DeviceEventListener<ConnectionCloseEvent>() {
                @Override
                public void onEvent(ConnectionCloseEvent connectionCloseEvent, Handler handler) {

                }

                @Override
                public Handler getUIHandler() {
                    return null;
                }
            });
            deviceManager.connect();
            // Runs after connect, so it applies to the device object that connect opened.
            deviceManager.getDevice().setBundle(new NSConnV100ConnParams());
            iccCardModule = (ICCardModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_ICCARDREADER);
        }
        catch (Exception ex) {
            Log.d(getClass().getName(), "not newlandpos");
            return false;
        }
        return true;
    }

    public void disconnectDevice(){
        try {
            deviceManager.disconnect();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Power-on counts as success only when the module returns a non-empty byte array; null, an
     * empty array or an exception all give false.
     */
    public boolean cardPowerOn() {
        byte[] bytes = null;
        try {
            bytes = iccCardModule.powerOn(ICCardSlot.IC1, ICCardType.CPUCARD);
            if ( bytes == null || bytes.length <= 0 ) {
                return false;
            }
        } catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public byte[] transmitCard(byte[] bytes) {
        // Each command may block up to 30 seconds; there is no catch, so SDK exceptions go to the
        // caller.
        return iccCardModule.call(ICCardSlot.IC1, ICCardType.CPUCARD, bytes, 30, TimeUnit.SECONDS);
    }

    @Override
    public void cardPowerOff() {
        try {
            // Errors are swallowed, so the power-off in the helpers' finally blocks never replaces
            // their return value or exception.
            iccCardModule.powerOff(ICCardSlot.IC1, ICCardType.CPUCARD);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns 1 when CARDTYPE is "1", 0 when it is "0", otherwise -1. The ICCID string's bytes in
     * the default charset are copied to the start of the caller's buffer. For example, a
     * 20-character ICCID fills iccid[0..19], so the buffer must hold at least that many bytes.
     */
    public int readSimICCID(byte[] iccid) {
        try {
            IDReadCardInfo info =  readCardInfo();
            // Any retCode other than "0", including "-2" from a failed power-on, gives -1.
            if (!info.retCode.equals("0")) {
                return -1;
            }
            if (info.CARDTYPE.equals("1")) {
                byte[] bb = info.ICCID.getBytes();
                System.arraycopy(bb, 0, iccid, 0, bb.length);
                return 1;
            } else if (info.CARDTYPE.equals("0")) {
                byte[] bb = info.ICCID.getBytes();
                System.arraycopy(bb, 0, iccid, 0, bb.length);
                return 0;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Uses two separate power cycles, IMSI first, then the message centre number with type 0. It
     * stops at the first result that isn't 1.
     */
    public boolean writeSimCard(String imsi, String msgNo) {
        System.out.println("写入IMSI:" + imsi + ",smsNo:" + msgNo);
        int ret = writeIMSItoUnicom(imsi);
        if (ret != 1) {
            return false;
        }
        ret = writeMSGNumber(msgNo, (byte) 0x00);
        if (ret != 1) {
            return false;
        }
        return true;
    }

    /**
     * CARDTYPE is "1" when the IMSI query returns "-1" and "0" otherwise. retCode depends only on
     * whether the ICCID query returned "-1".
     */
    public IDReadCardInfo readCardInfo() {
        IDReadCardInfo cardInfo = new IDReadCardInfo();
        try {
            //通电
            boolean bRet = cardPowerOn();
            if (!bRet) {
                cardInfo.retCode = "-2";
                return cardInfo;
            }

            SimCardManager mSimCardManager = new SimCardManager(this);

            //获取 SIM IMSI
            String imsi = mSimCardManager.queryImsi();
            //获取 SIM ICCID
            String iccid = mSimCardManager.queryUsimNo();
            if ("-1".equalsIgnoreCase(imsi)) {
                cardInfo.CARDTYPE = "1";
            } else {
                cardInfo.CARDTYPE = "0";
            }
            if ("-1".equalsIgnoreCase(iccid)) {
                cardInfo.retCode = IDReadCardInfo.RES_CARD_FAILED;
                cardInfo.ICCID = "";
            } else {
                cardInfo.retCode = IDReadCardInfo.RES_CARD_SUCCESS;
                cardInfo.ICCID = iccid;
            }
            // The finally block still powers the card off after this return.
            return cardInfo;
        }catch (Exception ex){
            ex.printStackTrace();
        } finally{
            cardPowerOff();
        }
        // Reached only after a caught exception; the card has already been powered off.
        cardInfo.retCode = IDReadCardInfo.RES_CARD_FAILED;
        return cardInfo;
    }


    /**
     * 写 IMSI
     *
     * @param imsi
     */
    private int writeIMSItoUnicom(String imsi) {
        // Returns -2 when power-on fails, otherwise writeImsi's result, or 0 after an exception.
        try {
            //通电
            boolean bRet = cardPowerOn();
            if (!bRet) {
                return Integer.parseInt("-2");
            }

            SimCardManager mSimCardManager = new SimCardManager(this);
            int res = mSimCardManager.writeImsi(imsi);
            return res;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cardPowerOff();
        }
        // writeSimCard accepts only 1, so this 0 counts as a failure there.
        return 0;
    }

    /**
     * 写
     * 短信中心号码
     *
     * @param msgnumber 短信中心号码
     * @param type      类型
     */
    public int writeMSGNumber(String msgnumber, byte type) {
        // Same pattern as the IMSI write: -2 on power-on failure, the library result on success, 0
        // after an exception.
        try {
            //通电
            boolean bRet = cardPowerOn();
            if (!bRet) {
                return Integer.parseInt("-2");
            }

            SimCardManager mSimCardManager = new SimCardManager(this);
            int result = mSimCardManager.writeMsgNumberDefault(msgnumber, type);

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cardPowerOff();
        }

        return 0;
    }

    /**
     * 写SIM卡片信息
     *
     * @param simno    卡号
     * @param imsi     IMSI
     * @param msgno    短信息中心号码
     * @param userinfo 用户信息
     * @return 成功返回0，连接卡片失败返回-3，否则返回错误信息
     */
    public String writeScaleCard(String simno, String imsi, String msgno, String userinfo) {
        // Unlike the other helpers, a power-on failure here gives "-3".
        try {
            //通电
            boolean bRet = cardPowerOn();
            if (!bRet) {
                return "-3";//连接卡片失败
            }

            SimCardManager mSimCardManager = new SimCardManager(this);
            String result = mSimCardManager.insertCard(simno, imsi, msgno, userinfo);
            Log.d("DEBUG", result + "");
            if ("0".equals(result)) {
                return "0";
            }
            // A non-"0" result is split on the literal "||" and its second field is returned. For
            // example, "5||msg" gives "msg". A result without "||" throws here and ends at "-3".
            String error[] = result.split("\\|\\|");
            return error[1];
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cardPowerOff();
        }
        // Also "-3" when insertCard or the parsing throws.
        return "-3";
    }

    /**
     * 读卡号，第一种方式返回-1时重新通电并用另一种方式读取
     */
    public String readMobileICCardSN() {
        //通电
        String v = "";
        // Has no catch block, so SimCardManager exceptions reach the caller. The card is
        // power-cycled before the second read method is tried.
        boolean bRet = cardPowerOn();
        if (!bRet) {
            return "-2";//连接卡片失败
        }

        SimCardManager mSimCardManager = new SimCardManager(this);
        try {
            v = mSimCardManager.readMobileCardSM();
        } finally {
            cardPowerOff();
        }
        // Retries with the second read method only when the first returns exactly "-1". It reuses
        // the same SimCardManager after a new power-on.
        if (v.equals("-1")) {
            bRet = cardPowerOn();
            if (!bRet) {
                return "-2";//连接卡片失败
            }
            try {
                v = mSimCardManager.readMobileCardSMHb();
            } finally {
                cardPowerOff();
            }
        }
        return v;
    }

    /**
     * 读卡片信息
     */
    public String readMobileCardInfo() {
        //通电
        String v = "";
        // Has no catch, so library exceptions reach the caller after the finally block powers off.
        boolean bRet = cardPowerOn();
        if (!bRet) {
            return "-2";//连接卡片失败
        }

        SimCardManager mSimCardManager = new SimCardManager(this);
        try {
            v = mSimCardManager.readMobileCardInfo();
        } finally {
            cardPowerOff();
        }
        return v;
    }


    /**
     * 写卡，返回写卡结果
     *
     * @param wInfo
     */
    public String writeMobileCard(String wInfo) {
        //通电
        String v = "";
        boolean bRet = this.cardPowerOn();
        if (!bRet) {
            return "-2";//连接卡片失败
        }
        SimCardManager mSimCardManager = new SimCardManager(this);
        try {
            v = mSimCardManager.writeMobileCard(wInfo);
        } finally {
            this.cardPowerOff();
        }
        return v;
    }

    /**
     * 读银行卡卡号
     */
    public String readBankCardNum() {
        //通电
        boolean bRet = cardPowerOn();
        if (!bRet) {
            // Power-on failure here returns the library's failure code rather than "-2".
            return IDReadCardInfo.RES_CARD_FAILED;
        }

        SimCardManager mSimCardManager = new SimCardManager(this);
        String v;
        try {
            v = mSimCardManager.readBankCardNum();
        } finally {
            cardPowerOff();
        }
        return v;
    }

    /**
     * 读卡片所有数据，第一种方式返回-1时改用另一种方式读取
     */
    public String readMobileCardAllInfo() {
        //通电
        String v = "";
        boolean bRet = cardPowerOn();
        if (!bRet) {
            return "-2";//连接卡片失败
        }
        SimCardManager mSimCardManager = new SimCardManager(this);
        try {
            v = mSimCardManager.readMobileCardAllInfo();
            // The fallback runs in the same power session, without the power cycle that
            // readMobileICCardSN performs.
            if (v.equals("-1")) {
                v = mSimCardManager.readMobileCardAllInfoXinjiang();
            }
        } finally {
            cardPowerOff();
        }
        return v;
    }

    public String readCardIMSI() {
        String imsi = "";
        try {
            //通电
            boolean bRet = cardPowerOn();
            if (!bRet) {
                return "-2";//连接卡片失败
            }

            SimCardManager mSimCardManager = new SimCardManager(this);
            imsi = mSimCardManager.readCardImsi();
            return imsi;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            cardPowerOff();
        }
        // "-1" means an exception; "-2" means power-on failed.
        return "-1";
    }

    public String readCardMSGNumber() {
        try {
            //通电
            boolean bRet = cardPowerOn();
            if (!bRet) {
                return "-2";//连接卡片失败
            }
            SimCardManager mSimCardManager = new SimCardManager(this);
            String msgNumber = "";
            msgNumber = mSimCardManager.readCardMsgNumber();
            return msgNumber;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            cardPowerOff();
        }
        // As in readCardIMSI, "-1" is returned only after an exception.
        return "-1";
    }

    /**
     * Behaves the same as writeMobileCard, with the same call and the same "-2" code on power-on
     * failure.
     */
    public String writeMobileCardSicuan(String wInfo) {
        //通电
        String v = "";
        boolean bRet = this.cardPowerOn();
        if (!bRet) {
            return "-2";//连接卡片失败
        }
        SimCardManager mSimCardManager = new SimCardManager(this);
        try {
            v = mSimCardManager.writeMobileCard(wInfo);
        } finally {
            this.cardPowerOff();
        }
        return v;
    }
}
