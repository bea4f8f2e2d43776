/*
 * Reads ID cards through the CardManager SDK, but only once an authorization flag has been set.
 * init starts InitTask on its own thread. findIDCard returns false until isAuthOK is true; after
 * that it starts a 60-second search whose SearchListener is given this reader. getNetTime sets the
 * flag by comparing the server's reply date, in seconds, with maxTime.
 */
package com.renletro.reader.pos;

import android.content.Context;
import android.nfc.NfcAdapter;

import com.nordemex.sdk.nfc.CardManager;
import com.nordemex.sdk.nfc.NFcB;
import com.renletro.reader.AppLog;

import java.net.URL;
import java.net.URLConnection;

public class HuazhirongPosReader implements IPOSCardReader {
    private Context mContext;
    NfcAdapter.ReaderCallback readerCallback;
    NFcB nFcB;
    static final String TAG = "HuazhirongPosReader";
    /**
     * A cutoff in Unix seconds, compared in getNetTime with the server date.
     */
    static final long maxTime=1526730000L;
    /**
     * Starts false, so every findIDCard call fails until getNetTime sets it to true.
     */
    private boolean isAuthOK=false;
    public HuazhirongPosReader(Context context) {
        this.mContext=context;
    }

    @Override
    public void init() {
        // init returns at once, before InitTask finishes, so a findIDCard call made right after it
        // may still return false.
        Thread initThread=new Thread(new InitTask(this));
        initThread.start();
    }

    @Override
    public boolean findIDCard(NfcAdapter.ReaderCallback readerCallback) {
        try {
            if(!isAuthOK){
                return false;
            }
            // Stored on the reader, because the SearchListener gets this instance rather than the
            // callback itself.
            this.readerCallback=readerCallback;
            CardManager.getInstance().searchCard(mContext,60*1000,new SearchListener(this));
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void stopFindIDCard() {
        CardManager.getInstance().release();
    }

    @Override
    public byte[] transceive(byte[] sendData) {
        byte[] send=null;
        // A null reply gives null; otherwise the result is the reply with one 0x00 byte appended,
        // for example 5 bytes in and 6 out.
        byte[] resp=nFcB.transceive(sendData);
        if(resp!=null){
            send =new byte[resp.length+1];
            System.arraycopy(resp,0,send,0,resp.length);
            send[resp.length]=0x00;
        }
        return send;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean findICCard() {
        return false;
    }

    @Override
    public void stopFindICCard() {

    }

    @Override
    public boolean icCardPowerOn() {
        return false;
    }

    @Override
    public void icCardPowerOff() {

    }

    @Override
    public byte[] icCardTransmitApdu(byte[] data) {
        return new byte[0];
    }

    final void getNetTime() {
        URL url = null;//取得资源对象
        try {
            url = new URL("https://www.baidu.com");
            URLConnection uc = null;//生成连接对象
            uc = url.openConnection();
            uc.connect();//发出连接
            // getDate gives milliseconds since the epoch from the reply's Date header, or 0 when
            // the header is absent; dividing by 1000 gives seconds, the unit maxTime uses.
            long ld = uc.getDate() / 1000;
            AppLog.infoTagged(TAG, ld + "");
            if(ld>maxTime){
                isAuthOK=false;
                AppLog.errorTagged(TAG,"授权已过期，请替换新的SDK");
            }else {
                isAuthOK=true;
            }
        } catch (Exception e) {//抓取网络异常
            // Any connection error also leaves the reader unauthorized.
            isAuthOK=false;
            e.printStackTrace();
        }
    }
}
