/*
 * Uses the ServiceManager2 card service for ID cards and PosCardManager for contact IC cards.
 * findIDCard opens a 60-second detection. On success the stored callback fires with a null tag and
 * is then cleared; on error the card service is closed and the caller is not told. transceive
 * relays through the same card service and returns the reply with one zero byte appended. init
 * must run first, because the icCard methods use mPosCardManager.
 */
package com.renletro.reader.pos;

import android.nfc.NfcAdapter;
import android.os.Bundle;

import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.utils.PosByteArray;
import com.renletro.callback2.ResultCallback;
import com.renletro.config.ServiceManager2;
import com.renletro.ba.HexUtil2;
import com.renletro.reader.ReaderLog;
import com.renletro.reader.AppLog;

public class JBPosNFC implements IPOSCardReader {
    String TAG=getClass().getName();
    private PosCardManager mPosCardManager;
    /**
     * Set by findIDCard and cleared after the first successful detection, so a later findICCard
     * passes null and gets no notification.
     */
    NfcAdapter.ReaderCallback nfcCallBack=null;

    @Override
    public void init() {
        mPosCardManager = PosCardManager.getDefault();
    }

    @Override
    public boolean findIDCard(NfcAdapter.ReaderCallback readerCallback) {
        nfcCallBack=readerCallback;
        try {
            ServiceManager2 service=ServiceManager2.getInstance();
            service.getCard().openCardDetect(60000, new ResultCallback() {

                @Override
                public void onSuccess(int i) {
                    AppLog.debugTagged(TAG,"身份证寻卡成功");
                        if(nfcCallBack!=null)
                        nfcCallBack.onTagDiscovered(null);
                        // Cleared whether or not it fired, so one findIDCard call notifies at most
                        // once.
                        nfcCallBack=null;
                }

                @Override
                public void onError(int i, String s) {
                    AppLog.debugTagged(TAG,"身份证寻卡失败");
                    try{
                        ServiceManager2.getInstance().getCard().close();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // true means only that detection was started.
        return true;
    }

    @Override
    public void stopFindIDCard() {

    }

    @Override
    public byte[] transceive(byte[] sendData) {
        try {
            PosByteArray posByteArray=new PosByteArray();
            PosByteArray posByteArray2=ServiceManager2.getInstance().getCard().transceive(sendData);
            // Java zero-fills new arrays, so the extra last byte is 0x00: an 8-byte reply returns
            // as 9 bytes. Any exception returns null.
            byte[] res=new byte[posByteArray2.buffer.length+1];
            System.arraycopy(posByteArray2.buffer, 0, res, 0, res.length-1);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean findICCard() {
        // Reuses ID card detection with whatever callback is stored at the time.
        return this.findIDCard(nfcCallBack);
    }

    @Override
    public void stopFindICCard() {
        this.stopFindIDCard();
    }

    @Override
    public boolean icCardPowerOn() {
       int rowCount= mPosCardManager.resetCard();
        // Power-on counts as success only when resetCard returns 0.
        return rowCount==0;
    }

    @Override
    public void icCardPowerOff() {
        Bundle bundle = new Bundle();
        bundle.putString("picccard-mode", "h");
        mPosCardManager.removeCard(bundle);
    }

    @Override
    public byte[] icCardTransmitApdu(byte[] data) {
        byte[] recivedData=null;
        try {
            // Returns null if init has not set the manager.
            if (null == mPosCardManager) return recivedData;
            PosByteArray pRspDataStatus = new PosByteArray();
            PosByteArray pRspDataNoStatus = new PosByteArray();
            // Fills two buffers, one with the status and one without it.
            mPosCardManager.transmitApduToCard(data, data.length, pRspDataStatus, pRspDataNoStatus);
            // With a status buffer the result is that buffer followed by the no-status buffer, so
            // 2 and 10 bytes give 12 bytes with the status part first; otherwise only the
            // no-status buffer is returned.
            if(pRspDataStatus.buffer!=null) {
                recivedData = new byte[pRspDataStatus.buffer.length + pRspDataNoStatus.buffer.length];
                System.arraycopy(pRspDataStatus.buffer, 0, recivedData, 0, pRspDataStatus.buffer.length);
                System.arraycopy(pRspDataNoStatus.buffer, 0, recivedData, pRspDataStatus.buffer.length, pRspDataNoStatus.buffer.length);
            }else{
                recivedData = pRspDataNoStatus.buffer;
            }
            ReaderLog.log(HexUtil2.bytesToHex(recivedData,0,0,recivedData.length));
            return recivedData;
        } catch (Exception e) {
            ReaderLog.log(e.getMessage());
            if (recivedData != null) {
                ReaderLog.log(HexUtil2.bytesToHex(recivedData,0,0,recivedData.length));
            }
            e.printStackTrace();
        }
        return recivedData;
    }
}
