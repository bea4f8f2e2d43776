/*
 * Connects to a USB OTG card reader through an OtgCardReader, and supplies the base class's driver
 * read step by reading with the given timeout. The reader is built from the inherited card
 * listener, retry policy and managerInfo. Card power and APDU calls map to the reader's SIM power
 * and transmit methods, and each turns an IOException into a log line plus false, null or nothing.
 */
package sunrise.otg;

import android.content.Context;

import com.renletro.reader.AppLog;
import com.renletro.reader.CardInfoListener;
import com.renletro.reader.ManagerInfo;
import com.renletro.reader.OtgCardReader;
import com.renletro.reader.ReaderStateListener;

import java.io.IOException;

import sunrise.SRCardReader;

/**
 * OTG(USB)身份证阅读器入口
 */
public class SRotgCardReader extends SRCardReader implements ISRotgCardReader {
    private final OtgCardReader reader;

    public SRotgCardReader(Context context, ManagerInfo managerInfo, CardInfoListener listener,
                           ReaderStateListener stateListener) {
        super(context, managerInfo, listener);
        reader = new OtgCardReader(context, cardListener, stateListener, retryPolicy, managerInfo);
    }

    /** 读卡驱动, 用于阅读器序列号、电量、固件年份等 */
    public OtgCardReader getReader() {
        return reader;
    }

    public boolean registerOTGCard() {
        // Only a connect code of 0 counts as success.
        return reader.connect() == 0;
    }

    @Override
    protected int readWithDriver(long timeout) {
        try {
            return reader.readCard(timeout);
        } catch (IOException e) {
            AppLog.errorTagged("SRotgCardReader", e.getMessage());
            // -2 stands for an I/O failure during the read, apart from any code that readCard
            // itself returns.
            return -2;
        }
    }

    public boolean cardPowerOn() {
        try {
            reader.powerOnSim();
            return true;
        } catch (IOException e) {
            AppLog.errorTagged("SRotgCardReader", e.getMessage());
            return false;
        }
    }

    public byte[] transmitCard(byte[] cmd) {
        try {
            return reader.transmitApdu(cmd);
        } catch (IOException e) {
            AppLog.errorTagged("SRotgCardReader", e.getMessage());
            return null;
        }
    }

    public void cardPowerOff() {
        try {
            reader.powerOffSim();
        } catch (IOException e) {
            AppLog.errorTagged("SRotgCardReader", e.getMessage());
        }
    }
}
