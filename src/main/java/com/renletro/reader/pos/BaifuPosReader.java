/*
 * Detects an ID card and exchanges raw commands with it through PiccManager and IdCardReader. init
 * fetches the PiccManager singleton. findIDCard opens the field and starts a background poll,
 * which reports a found card through the caller's ReaderCallback with a null tag. transceive then
 * forwards commands through IdCardReader, and stopFindIDCard cancels the poll and closes the
 * field. The contact-card methods do nothing and report false or an empty array.
 */
package com.renletro.reader.pos;

import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.pax.api.PiccException;
import com.pax.api.PiccManager;
import com.pax.api.PiccManager.PiccCardInfo;
import com.pax.idcard.IdCardReader;
import com.renletro.reader.AppLog;

public class BaifuPosReader implements IPOSCardReader {
    /**
     * Holds the runtime class name, so a subclass logs under its own name.
     */
    String TAG = this.getClass().getName();
    PiccManager piccManager;
    IdCardReader idCardReader;
    private boolean foundCard = false;
    /**
     * Holds the latest poll task so stopFindIDCard can cancel it; each findIDCard call replaces
     * it.
     */
    private AsyncTask findTask;
    public BaifuPosReader() {

    }

    /**
     * Decides whether this reader applies by asking the IdCardReader singleton about the device.
     */
    public static boolean isBaifuPos() {return IdCardReader.getInstance().isPaxDevice();}
    @Override
    public void init() {
        // On a PiccException piccManager stays null, and findIDCard and stopFindIDCard use it
        // without a check, so init must succeed before either is called.
        try {
            piccManager = PiccManager.getInstance();
        } catch (final PiccException e) {
            AppLog.errorTagged(TAG,"Picc errCode=" + e.exceptionCode);
            e.printStackTrace();
        }
    }

    @Override
    public boolean findIDCard(NfcAdapter.ReaderCallback readerCallback) {
        try {
            // The field is opened before polling starts; if this throws, no task is started and
            // false is returned.
            piccManager.piccOpen();
            // Fetched once and kept, because both the poll's detect mode and transceive read from
            // it.
            if (idCardReader == null) {
                idCardReader = IdCardReader.getInstance();
            }
            // The poll runs in the background, so true means only that polling began, not that a
            // card was found.
            findCardInAsyncTask(readerCallback);
        } catch (final PiccException e) {
            AppLog.errorTagged(TAG, "Picc errCode=" + e.exceptionCode);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void stopFindIDCard() {
        try {
            // Cancels a polling task still running, so it reports nothing after the stop.
            if (findTask != null) {
                findTask.cancel(false);
            }
            piccManager.piccClose();
        } catch (PiccException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] transceive(byte[] sendData) {
        // Needs idCardReader, which is set only by findIDCard.
        byte[] response = this.idCardReader.exePiccCommand(sendData);
        int len = response.length;
        // The reply is copied into an array one byte longer with 0x00 at the end, so a 3-byte
        // reply comes back as 4 bytes.
        byte[] recive = new byte[len+1];
        System.arraycopy(response,0,recive,0,len);
        recive[len]=0x00;
        return recive;
    }

    @Override
    public boolean isConnected() {
        // No connection state is tracked, so this reports true in every case.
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

    /**
     * Polls piccDetect every 30 ms for up to 60000 ms and stops at the first card or when
     * cancelled. A PiccException or any other Throwable ends the loop with isFound false.
     */
    public void findCardInAsyncTask(NfcAdapter.ReaderCallback readerCallback) {
        findTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                boolean isFound = false;
                try {
                    long now0 = System.currentTimeMillis();
                    //非阻塞轮循监测寻找有无射频卡
                    while (!isCancelled() && System.currentTimeMillis() - now0 < 60000) {
                        AppLog.debugTagged(TAG, "searching card...");
                        // The detect mode is read from IdCardReader again on every pass.
                        PiccCardInfo cardInfo = piccManager.piccDetect(idCardReader.getDetectMode());
                        if (cardInfo != null) {
                            AppLog.debugTagged(TAG, "CardType=" + cardInfo.CardType);
                            isFound = true;
                            break;
                        } else {
                            SystemClock.sleep(30);
                        }
                    }
                } catch(final PiccException e){
                    AppLog.debugTagged(TAG,"Picc errCode=" + e.exceptionCode);
                    e.printStackTrace();
                } catch(Throwable e){
                }
                return isFound;
            }

            @Override
            protected void onPostExecute(Object o) {
                // The callback fires with a null tag only when a card was found.
                if(readerCallback!=null && (Boolean) o){
                    // onPostExecute runs on the main thread, so the callback runs there; a
                    // cancelled task reaches onCancelled instead and never gets here.
                    readerCallback.onTagDiscovered(null);
                }
                super.onPostExecute(o);
            }
        }.execute();
    }
}
