/*
 * Runs one barcode scan session at a time on top of ScanUtil. startScan initialises the reader and
 * hands the session to a ScanControlThread, which runs a ScanThread to read codes and a
 * ResultThread to pass them to the listener. The scanThread field marks a session as busy: it is
 * set here under this object's lock and cleared by the control thread when the session ends.
 * initScanner must run before startScan, because scanUtil is only created there.
 */
package com.newland.me.scanner;

import android.content.Context;
import android.newland.scan.ScanUtil;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.scanner.BarcodeScanner;
import com.newland.mtype.module.common.scanner.ScannerListener;

import java.util.concurrent.TimeUnit;

public class BarcodeScannerImpl implements BarcodeScanner {
    private ScanUtil scanUtil;
    DeviceLogger logger = DeviceLoggerFactory.getLogger(BarcodeScannerImpl.class);

    public final static int STATE_ONE = 1;

    public final static int STATE_ZERO = 0;

    public final static int RESULT_TWO = 2;
    public final static int RESULT_ONE = 1;
    public final static int RESULT_NONE = 0;

    public final static int FLAG_TWO = 2;
    public final static int FLAG_ONE = 1;
    public final static int FLAG_ONE_ALT = 1;
    public final static int FLAG_ZERO = 0;
    volatile ScanControlThread scanThread = null;

    @Override
    public synchronized void startScan(long timeout, TimeUnit timeUnit, ScannerListener listener) {
        //检查是否为第一次初始化
        if (scanThread != null) {
            throw new DeviceRTException(-111, "scanner has been opened!");
        } else {
            // The timeout is passed to init in milliseconds cast to int, so 5 SECONDS becomes
            // 5000; an init result of 0 counts as failure and no thread is started.
            if (scanUtil.init(1, (int) timeUnit.toMillis(timeout), 1, false) == 0) {

                throw new DeviceRTException(-111, "return 0!scanner init failed");
            }

        }
        ScanControlThread scanControlThread = new ScanControlThread(this, scanUtil, listener, timeout, timeUnit);
        // This is set before the control thread starts. That thread sets it back to null
        // when the session ends, which allows the next startScan.
        synchronized (this){
            this.scanThread = scanControlThread;
        }
        scanControlThread.start();
    }

    @Override
    public void stopScan() {
        synchronized (this){
            //检查是否初始化,避免二次停止;
            if(scanThread!=null){
                // This only interrupts the control thread and returns at once; onEnd reaches the
                // listener later, from that thread's cleanup.
                scanThread.cancel();
            }
        }


    }

    @Override
    public void initScanner(Context context) {
        scanUtil = new ScanUtil(context);
    }
}
