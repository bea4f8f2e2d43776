/*
 * Exercises JBPosNFC over ServiceManager2's card reader, with CardService holding an inserted card
 * whose replies are scripted per command. setUp registers the service manager, card and accessory
 * services before ServiceManager2.init, and only then builds and inits the reader. One test finds
 * a PICC card, exchanges a command, then powers up an IC card, talks to it and powers it down. The
 * other test lets a search with no card run out and checks that the card reader is closed
 * afterwards.
 */
package com.renletro.reader.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;

import com.pos.sdk.PosConstants;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.card.PosCardManager;
import com.pos.service.AccessoryService;
import com.pos.service.CardService;
import com.pos.service.ServiceManagerService;
import com.renletro.config.ServiceManager2;

import host.ServiceRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The reader over ServiceManager2's card reader, against the card and accessory stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class JBPosNFCTest {
    /**
     * Command sent to the contactless card, and its scripted reply.
     */
    private static final byte[] CMD = {0x05, 0x00, 0x00};
    private static final byte[] RSP = {0x50, 0x00, 0x00, (byte) 0x90, 0x00};
    /**
     * Command sent to the IC card once it is powered on.
     */
    private static final byte[] SELECT = {0x00, (byte) 0xA4, 0x04, 0x00, 0x02, 0x3F, 0x00};

    private final List<Tag> tags = new ArrayList<Tag>();
    private CardService cards;
    private JBPosNFC reader;

    @Before
    public void setUp() {
        ServiceRegistry.register(PosConstants.SERVICE_MANAGER, new ServiceManagerService());
        // Kept so that a test can insert a card.
        cards = ServiceRegistry.register(PosConstants.CARD_SERVICE, new CardService());
        ServiceRegistry.register(PosConstants.ACCESSORY_SERVICE, new AccessoryService());
        ServiceManager2.getInstance().init(RuntimeEnvironment.getApplication());
        reader = new JBPosNFC();
        reader.init();
    }

    @Test
    public void findsTheCardExchangesACommandAndDrivesTheIcCard() {
        // A PICC card that answers CMD and SELECT with fixed replies.
        cards.insert(new CardService.Card(PosCardManager.POSCARD_READER_CATEGORY_PICC, new PosCardInfo())
                .answer(CMD, RSP).answer(SELECT, new byte[] {0x6F, 0x00, (byte) 0x90, 0x00}));
        assertTrue(reader.findIDCard(tags::add));
        // The found tag is delivered through the main looper, so the looper must run before the
        // tags are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tags.size());
        // the card's answer out of the service's TLV object, with a 0x00 after it
        assertArrayEquals(Arrays.copyOf(RSP, RSP.length + 1), reader.transceive(CMD));

        assertTrue(reader.icCardPowerOn());
        assertArrayEquals(new byte[] {0x6F, 0x00, (byte) 0x90, 0x00}, reader.icCardTransmitApdu(SELECT));
        reader.icCardPowerOff();
        // After power-off, a transmit returns null.
        assertNull(reader.icCardTransmitApdu(SELECT));
    }

    /** With no card, the search ends at its 60 s timeout and closes the reader. */
    @Test
    public void searchTimesOutAndClosesTheReader() {
        assertTrue(reader.findIDCard(tags::add));
        // Advances the looper clock by 60 seconds so the search's timeout fires without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        assertEquals(0, tags.size());
        // detectCard on the default manager now returns CardService.ERR_NOT_OPEN, showing that the
        // reader was closed.
        assertEquals(CardService.ERR_NOT_OPEN, PosCardManager.getDefault().detectCard(new Bundle(), 1000));
    }
}
