/*
 * Drives the card reader for JavaScript callers. The constructor reads the default values of RF
 * register 0x27 under groups 0x3D and 0x3E into rfRegisterA and rfRegisterB. openCardDetect zeroes
 * those registers, registers the shared CardListener, opens the card manager and starts detection.
 * The listener, or the failed-start branch, then writes the saved values back. After detection,
 * transmitApdu, getEmvData, transmitSidCommand and transceive exchange commands with the card, and
 * close ends the session. callback, cardManager, rfRegisterA/B and eventListener are
 * package-visible because CardListener reads them.
 */
package com.renletro.config;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosTlv;
import com.renletro.callback2.ResultCallback;
import com.renletro.emv2.HexUtil2;
import com.renletro.intent.ApduResult;
import com.renletro.logging.Logger;
import com.renletro.validation.ParamChecker;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

public class CardReader2 extends ParamChecker{
    /**
     * Set to "cpu" by openCardDetect and used only in log lines.
     */
    private String cardType = "";
    PosCardManager cardManager= PosCardManager.getDefault();

    private PosAccessoryManager accessoryManager = PosAccessoryManager.getDefault();
    /**
     * Replaced on every openCardDetect call. CardListener reports through whichever callback is
     * stored at the time an event arrives.
     */
    ResultCallback callback = null;
    private boolean detecting=false;
    private CountDownLatch latch = null;
    /**
     * Passed to cardManager.open. The caller's timeout goes to detectCard instead.
     */
    private int detectTimeout = 3;

    /**
     * These are fallbacks kept if the constructor cannot read the hardware. They are replaced by
     * the value found at address 0x27, and setRfRegister restores them after every search.
     */
    int rfRegisterA=0xF8;
    int rfRegisterB=0xF8;

    private final int cardKind16 = 0x10;
    private final int cardKind17 = 0x11;
    private final int cardKind18 = 0x12;
    private final int cardKind21 = 0x15;

    private final int cardKind22 = 0x16;
    private final int cardKind23 = 0x17;
    private final int cardKind6 = 0x06;

    private final int cardKind7 = 0x07;

    private final int cardIndex0 = 0;

    private final int cardIndex1 = 1;

    private final int cardIndex2 = 2;

    private final int cardIndex3 = 3;

    private final int cardIndex4 = 4;

    private final int cardIndex5 = 5;

    private final int cardIndex6 = 6;

    private final int cardIndex7 = 7;

    private final int cardIndex8 = 8;

    private final int cardIndex9 = 9;

    public CardReader2(Context context) {
        this.context = context;

        // 获取默认Rf寄存器值
        try {
            PosByteArray genRsp=new PosByteArray();
            // A null request asks for the register dump, which is written into genRsp. A non-zero
            // ret or a null buffer leaves the fallback values in place.
            int ret=accessoryManager.getRFRegister(null,genRsp);
            Logger.logError(getClass(),"ret = "+ret);
            if(genRsp!=null){
                Logger.logError(getClass(),"genRsp = "+HexUtil2.bytesToSpacedHex(genRsp.buffer,genRsp.len));
            }else {
                return;
            }

            if(ret!=0){
                return;
            }
            if(genRsp.buffer==null){
                return;
            }
            // The dump is a sequence of TLV objects, each wrapping nested TLVs. Only the nested
            // tags 0x3D and 0x3E are examined.
            PosTlv tlv=new PosTlv(genRsp.buffer);


            while (tlv.isValidObject()){

                PosTlv subTlv=new PosTlv(tlv.getData());
                while (subTlv.isValidObject()){

                    int tag=subTlv.getTag();
                    if(tag==0x3D||tag==0x3E){
                        byte[] data=subTlv.getData();
                        switch (tag){
                            case 0x3D:
                                // The data is read as address/value byte pairs. For example, bytes
                                // 27 A0 set the register value to 0xA0 = 160. The mask turns a
                                // signed byte into 0..255.
                                for(int i=0;i<data.length;i+=2){
                                    // 地址为0x27的寄存器
                                    if((data[i]&0x000000FF)==0x27) {
                                        rfRegisterA=data[i+1]&0x000000FF;
                                        Logger.logError(getClass(),"DefaultRfRegisterA "+rfRegisterA);
                                    }
                                }
                                break;
                            case 0x3E:
                                for(int i=0;i<data.length;i+=2){
                                    // 地址为0x27的寄存器
                                    if((data[i]&0x000000FF)==0x27) {
                                        rfRegisterB=data[i+1]&0x000000FF;
                                        Logger.logError(getClass(),"DefaultRfRegisterB "+rfRegisterB);
                                    }
                                }
                                break;
                        }
                    }
                    subTlv.nextObject();
                }
                tlv.nextObject();
            }
        }catch (Exception e){
            Logger.logError(getClass(),"RF寄存器获取异常，使用默认值");
        }
    }

    @JavascriptInterface
	public void openCardDetect(int timeout, ResultCallback callback) {
        Logger.logInfo(getClass(), "openIDCardAndDetect");

        int ret = -1;
        // Ending any earlier session and listener first means a repeated call starts from a clean
        // state.
        close();
        // The registers stay at zero for the whole search. The saved values are written back by
        // CardListener, or by the branch below if detection never starts.
        setRfRegister(0x00, 0x00);
        cardManager.registerListener(eventListener);
        this.callback=callback;
        Bundle searchBundle = new Bundle();
        ret=cardManager.open(detectTimeout,searchBundle);

        Logger.logInfo(getClass(),"open卡片监听 "+ret);

        // A fresh bundle is used for detectCard, carrying only the picccard-mode flag.
        searchBundle = new Bundle();

        searchBundle.putInt("picccard-mode",1);
        ret = cardManager.detectCard(searchBundle,timeout);
        Logger.logInfo(getClass(),"detectCard卡片监听 "+ret);
        cardType = "cpu";
        // If detection does not start, the listener is removed and the saved registers are
        // restored here, as no callback will arrive for this call.
        if(ret!=0){
            cardManager.unregisterListener(eventListener);
            setRfRegister(rfRegisterA, rfRegisterB);

        }
    }

    // 事件回调接口内容
    PosCardManager.EventListener eventListener = new CardListener(this);

    // 向卡片发送APDU
    @JavascriptInterface
    public ApduResult transmitApdu(byte[] cmd){
        PosByteArray rcv = new PosByteArray();
        PosByteArray genRsp = new PosByteArray();
        ApduResult result = null;
        Logger.logInfo(getClass(),">>>>  apdu with " + cardType);
            // rcv and genRsp are filled by the card manager. Only a return of 0 produces an
            // ApduResult; any other value returns null.
            int rnd = cardManager.transmitApduToCard(cmd,cmd.length,rcv,genRsp);
            Logger.logInfo(getClass(),"transmitApduToCard = "+rnd);

            if (rnd == 0) {
                result = new ApduResult(rcv, genRsp);
            }
        return result;
    }

    // 读取EMV数据（GET DATA）
    public byte[] getEmvData(int tag){
        // The GET DATA header is 80 CA followed by the tag split into P1 and P2. For example, tag
        // 0x9F79 gives 80 CA 9F 79. No Le byte is added.
        byte[] cmd = new byte[4];
        cmd[0] = (byte) 0x80;
        cmd[1] = (byte) 0xCA;
        cmd[2] = (byte)(tag >> 8);
        cmd[3] = (byte)(tag&0xFF);
        Logger.logError(getClass(),"[EmvGetData]:cmdbuf "+ HexUtil2.bytesToSpacedHex(cmd,cmd.length));

        ApduResult apduResult = transmitApdu(cmd);
        if(apduResult!=null){
            Logger.logError(getClass(),"[EmvGetData]:apduResult "+ HexUtil2.bytesToSpacedHex(apduResult.getResponse().buffer,apduResult.getResponse().len));
            PosByteArray response = apduResult.getResponse();
            if(response.buffer==null||response.len<3){
                return null;
            }
            // The value is read as following a two-byte tag and a one-byte length. For example, a
            // response starting 9F 79 06 yields the 6 bytes from index 3.
            int dataLen = response.buffer[2]&0xFF;
            // A length larger than what was received returns null instead of copying past the
            // data.
            if(3+dataLen>response.len){
                return null;
            }
            byte[] amount = new byte[dataLen];
            System.arraycopy(response.buffer,3,amount,0,dataLen);
            return amount;
        }else
            return null;
    }

    @JavascriptInterface
    public PosByteArray transmitSidCommand(byte[] cmd){
        PosByteArray genRsp = new PosByteArray();
        Logger.logInfo(getClass(),">>>>  apdu with " + cardType);
        // Only a status of 0 returns the response. Any other status returns null, which transceive
        // passes on.
        int rnd = cardManager.SidCardTransmitCmd (cmd,genRsp);
        Logger.logInfo(getClass(),"transmitApduToCard = "+rnd);

        if (rnd == 0) {
            return genRsp;
        }
        return null;
    }

    // 发送身份证指令，返回各TLV对象的数据拼接
    @JavascriptInterface
    public PosByteArray transceive(byte[] cmd){
        PosByteArray genRsp = transmitSidCommand(cmd);
        if (genRsp == null) {
            return null;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Only the value of each top-level TLV is kept, and tags and lengths are dropped. For
        // example, objects with values AA BB and CC give AA BB CC.
        for (PosTlv tlv = new PosTlv(genRsp.buffer); tlv.isValidObject(); tlv.nextObject()) {
            byte[] value = tlv.getData();
            data.write(value, 0, value.length);
        }
        return new PosByteArray(data.toByteArray(), data.size());
    }

    // 关闭卡片
    @JavascriptInterface
    public int close(){
        cardManager.unregisterListener(eventListener);
		// Returns the card manager's close status. The listener is removed first so no event from
		// the closed session reaches the callback.
		return cardManager.close();
    }

    @JavascriptInterface
    public void setRfRegister(int valueA,int valueB){
        // Both writes target address 0x27, the same register the constructor reads under groups
        // 0x3D and 0x3E.
        accessoryManager.setRFRegister(0x3D,0x27,valueA);
        accessoryManager.setRFRegister(0x3E,0x27,valueB);
    }
}
