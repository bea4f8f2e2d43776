/*
 * Checks that EventCallback.dispatch hands the parcel to handleReply on the thread of the looper
 * given to the constructor, or on the main thread when no looper is given. Recorder stores the
 * value read and the handling thread, and counts down a latch so the test thread can wait.
 */
package com.renletro.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventCallbackTest {

    static class Recorder extends EventCallback {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile because the worker thread writes these fields and the test thread reads them.
         */
        volatile Integer value;
        volatile Thread thread;

        Recorder() {
        }

        Recorder(Looper looper) {
            super(looper);
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        protected void handleReply(Parcel parcel) {
            // parcelOf leaves the position after the written int, so it must be rewound before
            // reading.
            parcel.setDataPosition(0);
            value = parcel.readInt();
            thread = Thread.currentThread();
            done.countDown();
        }

        @Override
        public void onStop() {
        }
    }

    private static Parcel parcelOf(int value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(value);
        return parcel;
    }

    @Test
    public void dispatchDeliversOnTheCallbacksLooper() throws Exception {
        HandlerThread worker = new HandlerThread("events");
        worker.start();
        Recorder callback = new Recorder(worker.getLooper());

        callback.dispatch(parcelOf(7));

        // Delivery happens on another thread, so the test waits up to five seconds instead of
        // idling a looper.
        assertTrue(callback.done.await(5, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(7), callback.value);
        assertSame(worker, callback.thread);
        // quitSafely lets the worker thread end after any queued messages.
        worker.quitSafely();
    }

    @Test
    public void withoutALooperDeliveryWaitsForTheMainThread() {
        Recorder callback = new Recorder();

        callback.dispatch(parcelOf(3));
        // The main looper is paused under Robolectric, so nothing is handled until idle() runs it.
        assertNull(callback.value);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(3), callback.value);
        assertSame(Looper.getMainLooper().getThread(), callback.thread);
    }
}
