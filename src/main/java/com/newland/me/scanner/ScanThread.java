/*
 * Reads codes from ScanUtil in a loop and queues them for the ResultThread that its constructor
 * creates and starts.
 */
package com.newland.me.scanner;

import android.newland.scan.ScanUtil;

import com.newland.mtype.module.common.scanner.ScannerListener;

import java.util.concurrent.LinkedBlockingQueue;

class ScanThread extends Thread {
    private ScanUtil scanUtil;
    volatile boolean cancelled = false;
    /**
     * 缓存扫码结果
     */
    private LinkedBlockingQueue scanQueue = new LinkedBlockingQueue();

    private ResultThread resultThread;

    final BarcodeScannerImpl scanner;

    public ScanThread(BarcodeScannerImpl scanner, ScanUtil scanUtil, ScannerListener listener) {
        super();
        this.scanner = scanner;
        this.scanUtil = scanUtil;
        resultThread = new ResultThread(scanner, listener, scanQueue);
        resultThread.start();
    }

    @Override
    public void run() {
        try {
            while (true) {
                String rev = (String) scanUtil.doScan();
                // Checked only after doScan returns, so a cancel takes effect once the current
                // read finishes, and a code read at that moment is dropped.
                if (cancelled) {
                    return;
                }
                // Only replies that begin with S are queued, with that first character cut off:
                // S123 queues 123.
                if (rev != null && rev.startsWith("S")) {
                    //将扫码结果放到缓存中
                    scanQueue.put(rev.substring(1));
                }
                Thread.sleep(10L);
            }
        }catch (Exception e) {
            scanner.logger.warn("failed to do scan!", e);
        } finally {
            // Cleanup stops the result thread and releases the reader whether the loop ended by
            // cancel or by an exception.
            try {
                resultThread.interrupt();
                scanUtil.relese();
            } catch (Exception e) {
                scanner.logger.error("stop ScanThread failed!", e);
            }
        }

    }
}
