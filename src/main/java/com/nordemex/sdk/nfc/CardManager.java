/*
 * Keeps one card manager that drives the PiccReader SDK and hands each detected identity card to a
 * registered ICallbackOnCard, wrapped as NFcB. searchCard runs on its own executor: it initialises
 * the SDK once, waiting up to two seconds for its finish callback, then starts a search whose
 * result lands in mPiccReaderCallback. StartCardMonitorThread runs a separate search through
 * CardMonitorRunnable, which blocks until the first result and uses isRuning to refuse a new
 * monitor while one waits. Both paths share mPiccReader and caller, and release stops and frees
 * the reader so the next search fetches it again.
 */
package com.nordemex.sdk.nfc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pos.device.SDKException;
import com.pos.device.SDKManager;
import com.pos.device.SDKManagerCallback;
import com.pos.device.picc.IdentityCard;
import com.pos.device.picc.PiccReader;
import com.pos.device.picc.PiccReaderCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CardManager {
    /**
     * Volatile so the unlocked read in getInstance sees a fully built instance.
     */
    private volatile static CardManager instance = null;

    // 对象锁
    private final Object nfcLock = new Object();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    PiccReader mPiccReader;
    // 超时时间
    int mTimeout = 0;
    // 线程池
    private ExecutorService mExecutorService;
    // 回调
    private ICallbackOnCard caller;
    // nfc开关监听
    volatile boolean isRuning;
    private ExecutorService mCardMonitorThread;

    // 刷卡回调
    PiccReaderCallback mPiccReaderCallback = new PiccReaderCallback() {
        // Runs on the SDK callback thread; any result other than 2 is ignored, so no card is
        // delivered for it.
        @Override
        public void onSearchResult(int result, int extra) {
            if (result == 2) { // 寻卡到卡后解析数据通知操作员
                try {
                    // Copied to a local because release can set the field to null between the
                    // check and getIdentityCard.
                    PiccReader reader = mPiccReader;
                    IdentityCard identityCard = reader == null ? null : reader.getIdentityCard();
                    if (identityCard != null)
                        callBackNFcB(new NFcB(identityCard));
                    else
                        closePiccReader();
                } catch (SDKException e) {
                    closePiccReader();
                    e.printStackTrace();
                }
            }
        }
    };

    // 单例获取实例
    public static CardManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from each building one.
        if (instance == null) {
            synchronized (CardManager.class) {
                if (instance == null) {
                    instance = new CardManager();
                }
            }
        }
        return instance;
    }

    private CardManager() {
    }

    public void StartCardMonitorThread() {
        // Starts a monitor only when no earlier one is waiting on its first result; each start
        // builds a fresh cached pool.
        if (!isRuning) {
            mCardMonitorThread = Executors.newCachedThreadPool();
            mCardMonitorThread.execute(new CardMonitorRunnable(true));
        }
    }

    class CardMonitorRunnable implements Runnable {
        private boolean Cardmonitor;

        public CardMonitorRunnable(boolean carmonitor) {
            this.Cardmonitor = carmonitor;
        }

        @Override
        public void run() {
            closePiccReader();

            // Reuses the reader left by an earlier search if one is still held, otherwise fetches
            // the SDK instance and stores it so the card-reading task and release see it.
            PiccReader reader = mPiccReader;
            if (reader == null)
                mPiccReader = reader = PiccReader.getInstance();
            try {
                CountDownLatch latch = new CountDownLatch(1);
                reader.startSearchCard(3, new byte[]{2},
                        new PiccReaderCallback() {

                            @Override
                            public void onSearchResult(int result, int extra) {
                                Logutils.d("StartCardMonitorThread  i:" + result);
                                if (result == 2) {
                                    // Reading the card moves to a new pool so the SDK callback
                                    // returns at once instead of blocking on getIdentityCard.
                                    Executors.newCachedThreadPool().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                PiccReader current = mPiccReader;
                                                IdentityCard identityCard = current == null ? null : current.getIdentityCard();
                                                if (identityCard != null)
                                                    callBackNFcB(new NFcB(identityCard));
                                                else
                                                    closePiccReader();
                                            } catch (SDKException e) {
                                                closePiccReader();
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    isRuning = false;
                                }
                                // Counted down for every result, card found or not, so the monitor
                                // thread wakes after the first result of any kind.
                                latch.countDown();
                            }
                        });
                // Set after startSearchCard. The thread waits on the latch for the first search
                // result and then clears the flag.
                isRuning = true;
                // Blocks this pool thread until the first search result; only then is the flag
                // cleared so another monitor may start.
                latch.await();
                isRuning = false;

            } catch (InterruptedException e) {
                closePiccReader();
                e.printStackTrace();
            }
        }
    }

    public void searchCard(final Context context, final int timeout, ICallbackOnCard call) {
        // A missing context or callback makes the call a silent no-op, leaving any earlier search
        // and caller in place.
        if (call == null || context == null) {
            return;
        }
        mTimeout = timeout;
        // Shared with callBackNFcB, so a later searchCard also replaces the listener for results
        // still pending from an earlier search.
        caller = call;
        // shutdown lets an already running task finish but accepts no new ones; a fresh pool then
        // takes its place.
        if (mExecutorService != null)
            mExecutorService.shutdown();

        mExecutorService = Executors.newCachedThreadPool();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {

                if (!isinitDevice) {
                    String threadName = Thread.currentThread().getName();
                    Logutils.d("start init  Thread name: " + threadName);
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    init(context, countDownLatch);
                    try {
                        // Waits at most 2000 ms; on timeout or interrupt the search below still
                        // goes ahead with isinitDevice false, so the next call tries init again.
                        countDownLatch.await(2000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Logutils.d(" init over Thread name: " + threadName);
                }
                closePiccReader();

                PiccReader reader = PiccReader.getInstance();
                // Stored before the search starts because mPiccReaderCallback reads the reader
                // from this field.
                mPiccReader = reader;
                Logutils.d("startSearchCard");
                reader.startSearchCard(timeout, new byte[]{2},
                        mPiccReaderCallback);
            }
        });
    }

    /**
     * Written on the SDK finish callback thread and read by executor threads, hence volatile.
     */
    volatile boolean isinitDevice;

    public void closePiccReader() {
    }

    public void release() {
        // Cleared first so a card found after release is dropped by callBackNFcB rather than
        // delivered.
        caller = null;
        if (isRuning)
            isRuning = false;
        // An SDKException from stopping or releasing is only logged; the field is still nulled so
        // the next search fetches a fresh reader.
        if (mPiccReader != null) {
            try {
                mPiccReader.stopSearchCard();
                mPiccReader.release();
            } catch (SDKException e) {
                e.printStackTrace();
            }
            mPiccReader = null;
        }
    }

    final void init(Context context, final CountDownLatch countDownLatch) {
        Bundle args = new Bundle();
        // Requests the magcard, icc and beeper modules; onFinish then marks the device initialised
        // and frees the thread waiting on the latch.
        args.putBoolean("magcard", true);
        args.putBoolean("icc", true);
        args.putBoolean("beeper", true);
        SDKManager.init(context.getApplicationContext(), args, new SDKManagerCallback() {
            @Override
            public void onFinish() {
                isinitDevice = true;
                String threadName = Thread.currentThread().getName();
                Logutils.d("onFinish  Thread name: " + threadName);
                countDownLatch.countDown();
            }
        });
    }

    final void callBackNFcB(final NFcB card) {
        // With no registered caller, for example after release, the card is discarded.
        if (caller != null)
            caller.result(card);
    }
}
