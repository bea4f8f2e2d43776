/*
 * Polls the queue that ScanThread fills every 300 ms and hands whatever has collected to the
 * listener in batches, until it is interrupted.
 */
package com.newland.me.scanner;

import com.newland.mtype.module.common.scanner.ScannerListener;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

class ResultThread extends Thread {
    private LinkedBlockingQueue resultQueue;

    private ScannerListener listener;

    private volatile boolean stopped = false;

    final BarcodeScannerImpl scanner;

    public ResultThread(BarcodeScannerImpl barcodeScanner, ScannerListener listener, LinkedBlockingQueue resultQueue) {
        super();
        scanner = barcodeScanner;
        this.resultQueue = resultQueue;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted() && !stopped) {
                ArrayList<String> resultList = new ArrayList<String>();
                // drainTo empties the queue in one step, so three codes scanned between two polls
                // reach onResponse as one array of three.
                int resultCount = resultQueue.drainTo(resultList);
                if (resultCount > 0) {
                    try {
                        listener.onResponse(resultList.toArray(new String[resultCount]));

                    } catch (Exception e) {
                        // A failing listener is only logged and the loop goes on, so one bad
                        // callback does not end delivery.
                        scanner.logger.error("process scannerlistener failed!", e);
                    }
                }
                Thread.sleep(300L);
            }
        } catch (InterruptedException e) {
            //中断退出
        } catch (Exception e) {
            scanner.logger.error("HandleResultThread meeting failed!", e);
        }
    }

    @Override
    public void interrupt() {
        super.interrupt();
        // The flag also ends the loop if the interrupt status is lost before the next check; an
        // interrupt during sleep ends it through the InterruptedException instead.
        stopped = true;
    }
}
