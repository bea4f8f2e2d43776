/*
 * Drives the card reader module against the K21 device. A blocking open returns the type of the
 * card already presented, and a listener open delivers a track-data event and then a result event.
 * A cancel ends with an event that carries neither a result nor an exception, and a device failure
 * reaches the listener as a DeviceRTException. Asynchronous tests call awaitOpen before presenting
 * a card, so the card arrives while the device is handling this open.
 */
package com.newland.me.c.cardreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.newland.me.K21TestBase;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent.ProcessState;
import com.newland.mtype.module.common.cardreader.K21CardReader;
import com.newland.mtype.module.common.cardreader.K21CardReaderEvent;
import com.newland.mtype.module.common.swiper.SwiperReadModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import k21.K21Device;
import k21.K21Reader;

@RunWith(RobolectricTestRunner.class)
public class K21CardReaderModuleTest extends K21TestBase {
    /**
     * All three reader types are offered, so the reported type shows which reader the card
     * actually used.
     */
    private static final ModuleType[] ALL = {ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARDREADER,
            ModuleType.COMMON_RFCARDREADER};
    private K21CardReader reader;
    /**
     * A separate listener from the base class's, typed to card reader events.
     */
    private final Events<K21CardReaderEvent> events = new Events<>();

    @Before
    public void setUp() {
        reader = module(ModuleType.COMMON_CARDREADER);
    }

    @Test
    public void blockingOpenGivesTheCardType() {
        // Presenting the card first lets the blocking open return at once instead of running into
        // its 30-second timeout.
        k21.reader.presentCard(K21Reader.ICCARD);

        ModuleType[] types = reader.openCardReader(null, ALL, null, true, false, 30, TimeUnit.SECONDS)
                .getResponseCardTypes();

        assertArrayEquals(new ModuleType[]{ModuleType.COMMON_ICCARDREADER}, types);
        // The module keeps the types of the last open, which must match what that open returned.
        assertArrayEquals(types, reader.getLastReaderTypes());
    }

    @Test
    public void listenerGetsDeviceEventsThenTheResult() throws Exception {
        reader.openCardReaderAndCheckTrackData("****", ALL, false,
                new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK}, 30, TimeUnit.SECONDS, events);
        // Waits until the device holds the open request, so the swipe is answered as part of this
        // read.
        k21.reader.awaitOpen();
        k21.reader.presentCard(K21Reader.SWIPER, new byte[]{0x01, 0x02});

        // The first event carries the raw track data; the second carries the final state and
        // result.
        assertArrayEquals(new byte[]{0x01, 0x02}, events.take().getEventData());
        K21CardReaderEvent done = events.take();
        assertEquals(ProcessState.SUCCESS, done.getState());
        assertArrayEquals(new ModuleType[]{ModuleType.COMMON_SWIPER},
                done.getOpenCardReaderResult().getResponseCardTypes());
        assertArrayEquals(new ModuleType[]{ModuleType.COMMON_SWIPER}, reader.getLastReaderTypes());
    }

    @Test
    public void cancelledReadEndsWithoutResultAndCloseEndsItOnTheDevice() throws Exception {
        reader.openCardReader(null, ALL, false, false, 30, TimeUnit.SECONDS, events);
        k21.reader.awaitOpen();
        // Cancels while the device is waiting, so the listener gets a cancel event instead of a
        // card.
        reader.cancelCardRead();

        K21CardReaderEvent cancelled = events.take();
        assertNull(cancelled.getOpenCardReaderResult());
        assertNull(cancelled.getException());
        reader.closeCardReader();
        // The device no longer waits, so the card stays for the next open.
        k21.reader.presentCard(K21Reader.RFCARD);
        assertArrayEquals(new ModuleType[]{ModuleType.COMMON_RFCARDREADER},
                reader.openCardReader(null, ALL, null, false, false, 5, TimeUnit.SECONDS).getResponseCardTypes());
    }

    @Test
    public void failedOpenReachesTheListenerAsError() throws Exception {
        // Any request the device gets as command 0xD103 now fails with status 0x0401. The open
        // therefore fails, and that status must come through as the exception code.
        k21.on(0xD103, in -> {
            throw new K21Device.Failure(0x0401);
        });
        reader.openCardReader(null, ALL, false, false, 30, TimeUnit.SECONDS, events);

        K21CardReaderEvent failed = events.take();
        assertEquals(ProcessState.FAILED, failed.getState());
        assertTrue(failed.getException() instanceof DeviceRTException);
        assertEquals(0x0401, ((DeviceRTException) failed.getException()).getCode());
    }
}
