/*
 * Checks JBPosNFC on top of PosCardManager, with three services registered in ServiceRegistry and
 * one PICC card that answers two fixed commands. The reader finds the card and hands a Tag to the
 * callback through the main looper. It then exchanges a contactless command and runs an IC card
 * session of power on, APDU and power off, after which APDUs return null.
 */
package sunrise.jiebaopos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.Tag;
import android.os.Looper;

import com.pos.sdk.PosConstants;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.card.PosCardManager;
import com.pos.service.AccessoryService;
import com.pos.service.CardService;
import com.pos.service.ServiceManagerService;

import host.ServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The reader over PosCardManager, against the card and accessory stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class JBPosNFCTest {
    private static final byte[] CMD = {0x05, 0x00, 0x00};
    private static final byte[] SELECT = {0x00, (byte) 0xA4, 0x04, 0x00, 0x02, 0x3F, 0x00};

    @Test
    public void findsTheCardExchangesACommandAndDrivesTheIcCard() {
        ServiceRegistry.register(PosConstants.SERVICE_MANAGER, new ServiceManagerService());
        // register returns the service it was given, so the card is inserted into the same
        // CardService the reader queries.
        CardService cards = ServiceRegistry.register(PosConstants.CARD_SERVICE, new CardService());
        ServiceRegistry.register(PosConstants.ACCESSORY_SERVICE, new AccessoryService());
        // The card answers only CMD and SELECT, each with a fixed byte string.
        cards.insert(new CardService.Card(PosCardManager.POSCARD_READER_CATEGORY_PICC, new PosCardInfo())
                .answer(CMD, new byte[] {0x50, 0x00, 0x01}).answer(SELECT, new byte[] {0x6F, 0x00, (byte) 0x90, 0x00}));
        List<Tag> tags = new ArrayList<Tag>();
        JBPosNFC reader = new JBPosNFC();
        reader.init();

        assertTrue(reader.findIDCard(tags::add));
        // The tag reaches the callback through the main looper, so the looper must be idled before
        // the tags are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tags.size());
        // the answer comes out of its TLV object, with a 0x00 after it
        assertArrayEquals(new byte[] {0x50, 0x00, 0x01, 0x00}, reader.transceive(CMD));

        assertTrue(reader.icCardPowerOn());
        assertArrayEquals(new byte[] {0x6F, 0x00, (byte) 0x90, 0x00}, reader.icCardTransmitApdu(SELECT));
        reader.icCardPowerOff();
        // After power-off, the same SELECT gives null instead of the card's answer.
        assertNull(reader.icCardTransmitApdu(SELECT));
        reader.stopFindIDCard();
    }
}
