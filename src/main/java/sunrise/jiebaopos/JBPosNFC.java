/*
 * Adapts a POS SDK card manager to the IPOSCardReader interface. findIDCard opens the card
 * manager, registers mListener and starts an asynchronous detection; its onCardDetected fires the
 * stored NFC ReaderCallback once, with a null tag, then clears it. transceive and
 * icCardTransmitApdu exchange bytes through the same mPosCardManager, and stopFindIDCard
 * unregisters and closes it; the IC-card search methods delegate to these. init writes an RF
 * register and reopens the first printer, keeping its parameters for the private print helper.
 */
package sunrise.jiebaopos;

import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;

import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.printer.PosPrinter;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosTlv;
import com.renletro.ba.HexUtil2;
import com.renletro.reader.ReaderLog;
import com.renletro.reader.pos.IPOSCardReader;

public class JBPosNFC implements IPOSCardReader {

    String TAG = this.getClass().getName();
    private PosCardManager mPosCardManager;
    /**
     * Zero means use the default of 60000 ms; findIDCard resets it to 0 after starting detection,
     * so any other value applies to one search only.
     */
    private int timeoutMs = 0;
    private PosPrinter mPrinter;
    private IJBPOSBankCardCallback ijbposBankCardCallback;
    /**
     * Read from the printer opened in init and applied again before every print.
     */
    private PosPrinter.Parameters param = null;


    /**
     * Set by findIDCard when given a non-null callback and consumed at most once by
     * onCardDetected.
     */
    NfcAdapter.ReaderCallback nfcCallBack = null;

    /**
     * Registered on every successful findIDCard open and removed by stopFindIDCard.
     */
    private PosCardManager.EventListener mListener = new PosCardManager.EventListener() {
        @Override
        public void onInfo(PosCardManager posCardManager, int what, int extra) {
            Log.d(TAG, "onInfo what=" + what + ", extra= " + extra);
        }

        @Override
        public void onError(PosCardManager posCardManager, int what, int extra) {
            Log.d(TAG, "onError what= " + what + ", extra= " + extra);

        }

        @Override
        public void onCardDetected(PosCardManager posCardManager, int category) {
            Log.d(TAG, "onCardDetected category=" + category);
            // The callback gets a null Tag, so receivers must talk to the card through transceive
            // or icCardTransmitApdu rather than the argument.
            if (nfcCallBack != null) {
                nfcCallBack.onTagDiscovered(null);
            }
            // Clearing here means a later findICCard, which passes this field, starts detection
            // with no callback, because findIDCard keeps the field when given null.
            nfcCallBack = null;
            setBankCardCallback(null);
        }
    };

    private PosPrinter.EventListener mPrintListener = new PosPrinter.EventListener() {
        @Override
        public void onInfo(PosPrinter posPrinter, int what, int extra) {
            Log.i(TAG, "onInfo: what= " + what + ", extra= " + extra);
        }

        @Override
        public void onError(PosPrinter posPrinter, int error, int error_info_id) {
            switch (error) {
                case 1:
                    Log.e(TAG, "PRINTER_ERROR: PRINTER_ERROR_NO_PAPER");
                    break;
                case 2:
                    Log.e(TAG, "PRINTER_ERROR: PRINTER_ERROR_NO_PAPER");
                    break;
                default:
                    Log.e(TAG, "PRINTER_ERROR: " + error);
                    break;
            }
        }

        @Override
        public void onCursorChanged(PosPrinter posPrinter, int x, int y, int lastX, int lastY) {
            Log.d(TAG, "onCursorChanged: x= " + x + ", y= " + y + ", lastX= " + lastX + ", lastY=" + lastY);
        }
    };

    /**
     * findIDCard overwrites the injected manager with PosCardManager.getDefault().
     */
    public JBPosNFC(PosCardManager posCardManager) {
        this.mPosCardManager = posCardManager;
    }

    /**
     * Leaves mPosCardManager null until findIDCard runs; icCardPowerOn and icCardPowerOff use it
     * without a null check, so a successful findIDCard must come first.
     */
    public JBPosNFC() {

    }

    @Override
    public void init() {
        try {
            PosAccessoryManager mPosAccessoryManager = PosAccessoryManager.getDefault();
            mPosAccessoryManager.setRFRegister(0x3e, 0x27, 0);

            // Releases any printer from an earlier init before a new one is opened.
            deviceTurnOff();
            int number = PosPrinter.getNumberOfPrinters();
            // The printer and its parameters stay null when the SDK reports no printers.
            if (number > 0) {
                mPrinter = PosPrinter.open();
                mPrinter.setOnEventListener(mPrintListener);
                param = mPrinter.getParameters();

            }
        } catch (Exception e) {
            Log.d(TAG, "no shengben_pos" + e.toString());
        } catch (NoClassDefFoundError e) {
            Log.d(TAG, "no shengben_pos" + e.getMessage());
        }
    }

    @Override
    public boolean findIDCard(NfcAdapter.ReaderCallback readerCallback) {
        int ret = -1;
        try {
            mPosCardManager = PosCardManager.getDefault();
            if (mPosCardManager == null) {
                return false;
            }
            // Closing any earlier session first keeps mListener from being registered twice.
            stopFindIDCard();
            ret = mPosCardManager.open(7, null);
            // Only a return of 0 from open counts as success.
            if (ret != 0) {
                return false;
            }
            if (readerCallback != null) {
                nfcCallBack = readerCallback;
            }
            mPosCardManager.registerListener(mListener);
            int timeout = 60000;
            // Example: timeoutMs 0 gives 60000 ms; timeoutMs 5000 gives 5000 ms.
            if (timeoutMs != 0) timeout = timeoutMs;
            int mode = 1;

            Bundle params = new Bundle();
            params.putInt("picccard-mode", mode);
            // detectCard returns at once; the result arrives in mListener.onCardDetected.
            mPosCardManager.detectCard(params, timeout);
            timeoutMs = 0;
            return true;

        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            Log.d(TAG, "not shengben_pos");
            return false;
        } catch (NoClassDefFoundError e) {
            Log.d(TAG, "no shengben_pos");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void stopFindIDCard() {
        if (mPosCardManager != null) {
            mPosCardManager.unregisterListener(mListener);
            mPosCardManager.close();
        }
    }

    @Override
    public byte[] transceive(byte[] cmd) {
        int ret = -1;
        try {
            if (mPosCardManager == null) {
                return null;
            }
            byte[] targetdata = null;
            PosByteArray posByteArray = new PosByteArray();
            mPosCardManager.SidCardTransmitCmd(cmd, posByteArray);

            // 合并所有TLV对象的数据，结果末尾补一个0字节
            PosTlv posTlv = new PosTlv(posByteArray.buffer, 0, posByteArray.buffer.length - 0);
            int len = 0;
            // Staging buffer of 3096 bytes; joined values longer than that make arraycopy throw,
            // which is caught and yields null.
            byte[] resultApdu = new byte[3096];
            if (posTlv != null) {
                // Example: TLV values of 4 and 2 bytes give len 6 and a 7-byte result.
                while (posTlv.isValidObject()) {
                    byte[] data = posTlv.getData();
                    System.arraycopy(data, 0, resultApdu, len, data.length);
                    len += posTlv.getData().length;
                    posTlv.nextObject();
                }
            }
            targetdata = new byte[len];
            System.arraycopy(resultApdu, 0, targetdata, 0, targetdata.length);
            // The extra last byte is left 0 by Java's array default.
            byte[] data2 = new byte[targetdata.length + 1];
            System.arraycopy(targetdata, 0, data2, 0, data2.length - 1);
            return data2;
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
        return findIDCard(nfcCallBack);
    }

    @Override
    public void stopFindICCard() {
        stopFindIDCard();
    }

    @Override
    public boolean icCardPowerOn() {
        return mPosCardManager.resetCard() == 0;
    }

    @Override
    public void icCardPowerOff() {
        Bundle params = new Bundle();
        // Passes a string under the same key that findIDCard sets as an int.
        params.putString("picccard-mode", "h");
        mPosCardManager.removeCard(params);
    }

    @Override
    public byte[] icCardTransmitApdu(byte[] apdu) {
        byte[] targetdata = null;
        try {
            if (mPosCardManager == null) {
                return null;
            }


            PosByteArray recv_data = new PosByteArray();
            PosByteArray piccCurrentMode = new PosByteArray();

            mPosCardManager.transmitApduToCard(apdu, apdu.length, recv_data, piccCurrentMode);

            if (recv_data.buffer != null) {
                // If the mode buffer is null here, the exception fires before assignment, so null
                // is returned.
                targetdata = new byte[recv_data.buffer.length + piccCurrentMode.buffer.length];
                System.arraycopy(recv_data.buffer, 0, targetdata, 0, recv_data.buffer.length);
                System.arraycopy(piccCurrentMode.buffer, 0, targetdata, recv_data.buffer.length, piccCurrentMode.buffer.length);
            } else {
                targetdata = piccCurrentMode.buffer;
            }
            ReaderLog.log(HexUtil2.bytesToHex(targetdata, 0, 0, targetdata.length));
        } catch (Exception e) {
            ReaderLog.log(e.getMessage());
            // Logs whatever was assembled before a later failure, such as one in hex logging; that
            // value is still returned.
            if (targetdata != null) {
                ReaderLog.log(HexUtil2.bytesToHex(targetdata, 0, 0, targetdata.length));
            }
            e.printStackTrace();
        }
        return targetdata;
    }

    /**
     * Also cleared on each card detection by mListener.
     */
    public void setBankCardCallback(IJBPOSBankCardCallback ijbposBankCardCallback) {
        this.ijbposBankCardCallback = ijbposBankCardCallback;
    }

    //打印机
    private void deviceTurnOn(String content, String bitmap) {
        try {
            mPrinter.setParameters(param);
            mPrinter.cleanCache();

            if (content != null && !content.equals("")) {
                mPrinter.addTextToCurCache(content);
            }
            if (bitmap != null && !bitmap.equals("")) {
                mPrinter.addBmpToCurCache(bitmap);
            }
            mPrinter.print();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the listener before release and nulls the field, so repeated calls do nothing.
     */
    private void deviceTurnOff() {
        if (mPrinter != null) {
            mPrinter.setOnEventListener(null);
            mPrinter.release();
            mPrinter = null;
        }
    }

}
