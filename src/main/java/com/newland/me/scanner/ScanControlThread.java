/*
 * Bounds one scan session in time and tears it down. It starts the ScanThread and waits for it
 * until the timeout runs out or cancel interrupts the wait. It then marks the scan thread
 * cancelled, releases the reader and reports onEnd. Last, it clears the owner's scanThread field
 * so that a new session may start.
 */
package com.newland.me.scanner;

import android.newland.scan.ScanUtil;

import com.newland.mtype.module.common.scanner.ScannerListener;

import java.util.concurrent.TimeUnit;

class ScanControlThread extends Thread {
    private ScanUtil scanUtil;

    private long timeout;

    private TimeUnit timeUnit;

    private ScanThread scanThread;
    ScannerListener listener;
    final BarcodeScannerImpl scanner;

    public ScanControlThread(BarcodeScannerImpl scanner, ScanUtil scanUtil, ScannerListener listener, long timeout, TimeUnit timeUnit) {
        super();
        this.scanner = scanner;
        this.scanUtil = scanUtil;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
        this.listener = listener;
        this.scanThread = new ScanThread(scanner, scanUtil, listener);
    }

    @Override
    public void run() {
        try {
            scanThread.start();
            // A timeout of 0 makes join wait with no limit, so the session then lasts until cancel
            // or until ScanThread stops by itself.
            scanThread.join(timeUnit.toMillis(timeout));

        } catch (InterruptedException e) {
            //中断退出扫描
        } catch (Exception e) {
            scanner.logger.warn("scanThread meet error!", e);
        } finally {
            scanThread.cancelled = true;
            try {
                scanUtil.relese();
            } catch (Exception e2) {
                scanner.logger.error("failed to release scanner!", e2);
            } finally {
                // onEnd runs on a new thread, so a slow listener does not hold up clearing the
                // busy marker below.
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                listener.onEnd();
                            }
                        }
                ).start();

                // The field is cleared under the scanner's lock, the same lock startScan and
                // stopScan use.
                synchronized (scanner) {
                    scanner.scanThread = null;
                }
            }
        }
    }

    public void cancel() {
        this.interrupt();
    }
}
