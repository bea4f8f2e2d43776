/*
 * Tests the card reader and beeper that ServiceManager2 hands out once init has been called. setUp
 * registers the feature, card and accessory services, then initialises the singleton with the
 * application context. Cards are given answers keyed by command APDU, contactless detection
 * reports through a ResultCallback recorded as strings, and APDU and tag reads are checked against
 * those answers.
 */
package com.renletro.config;

import static com.renletro.ba.HexUtil2.hexToBytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pos.sdk.PosConstants;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.card.PosCardManager;
import com.pos.service.AccessoryService;
import com.pos.service.CardService;
import com.pos.service.ServiceManagerService;
import com.renletro.callback2.ResultCallback;
import com.renletro.carderror.ServiceException;

import host.ServiceRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The card reader and beeper that ServiceManager2 hands out, against the card and accessory stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ServiceManager2Test {
    /**
     * The command that the contactless card in detectsAContactlessCardAndExchangesApdus is given
     * an answer for.
     */
    private static final byte[] SELECT = hexToBytes("00A404000E315041592E5359532E4444463031");

    private final List<String> events = new ArrayList<String>();
    /**
     * Records onSuccess as "found" with its code and onError as "error" with code and message, so
     * toString() of the list gives the full outcome.
     */
    private final ResultCallback callback = new ResultCallback() {
        public void onSuccess(int code) {
            events.add("found " + code);
        }

        public void onError(int code, String message) {
            events.add("error " + code + " " + message);
        }
    };
    private CardService cards;
    private AccessoryService accessory;

    @Before
    public void setUp() {
        ServiceRegistry.register(PosConstants.SERVICE_MANAGER, new ServiceManagerService());
        cards = ServiceRegistry.register(PosConstants.CARD_SERVICE, new CardService());
        accessory = ServiceRegistry.register(PosConstants.ACCESSORY_SERVICE, new AccessoryService());
        // Every getter throws until init has run, so init must come after the services are
        // registered and before any getter call.
        ServiceManager2.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void gettersRefuseUntilInit() throws Exception {
        // Clearing the static instance makes getInstance build a fresh object that has not been
        // initialised.
        ReflectionHelpers.setStaticField(ServiceManager2.class, "instance", null);
        ServiceManager2 services = ServiceManager2.getInstance();
        assertThrows(ServiceException.class, services::getPboc);
        assertThrows(ServiceException.class, services::getCard);
        assertThrows(ServiceException.class, services::getBeeper);
        services.init(RuntimeEnvironment.getApplication());
        // After init the same getter returns without throwing.
        services.getCard();
    }

    @Test
    public void detectsAContactlessCardAndExchangesApdus() throws Exception {
        // A contactless card that answers the SELECT command and the 80CA9F79 GET DATA command.
        cards.insert(new CardService.Card(PosCardManager.POSCARD_READER_CATEGORY_PICC, new PosCardInfo())
                .answer(SELECT, hexToBytes("6F029000"))
                .answer(hexToBytes("80CA9F79"), hexToBytes("9F79060000000123459000")));
        CardReader2 reader = ServiceManager2.getInstance().getCard();
        reader.openCardDetect(5000, callback);
        // the RF registers are zeroed for the search and restored once it ends
        assertEquals(0, accessory.getRFRegisterValue(0x3D, 0x27));
        shadowOf(Looper.getMainLooper()).idle();
        // The card was found, and the success code is 2.
        assertEquals("[found 2]", events.toString());
        assertNotEquals(0, accessory.getRFRegisterValue(0x3D, 0x27));
        assertNotEquals(0, accessory.getRFRegisterValue(0x3E, 0x27));

        // The card answered 6F029000, and the response buffer keeps only the data bytes 6F02
        // without the trailing two status bytes.
        assertArrayEquals(hexToBytes("6F02"), reader.transmitApdu(SELECT).getResponse().buffer);
        // The reply 9F7906...9000 is reduced to its 6-byte value: tag, length and status bytes are
        // stripped.
        assertArrayEquals(hexToBytes("000000012345"), reader.getEmvData(0x9F79));
        reader.close();
    }

    @Test
    public void detectWithoutACardTimesOut() throws Exception {
        ServiceManager2.getInstance().getCard().openCardDetect(1000, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // With no card, the search ends after the 1000 ms timeout with error code 1 and this
        // message.
        assertEquals("[error 1 Find card timeout]", events.toString());
        // With no card detected, transmitApdu returns null.
        assertEquals(null, ServiceManager2.getInstance().getCard().transmitApdu(SELECT));
    }

    @Test
    public void beepsWithFrequencyAndDuration() throws Exception {
        Beeper beeper = ServiceManager2.getInstance().getBeeper();
        beeper.beep(200, 1500, 1);
        // The accessory keeps the three beep arguments in reverse order of the call.
        assertArrayEquals(new int[] {1, 1500, 200}, accessory.beep);
        // A negative first argument must be rejected with an exception.
        assertThrows(Exception.class, () -> beeper.beep(-1, 1500, 1));
    }

    @Test
    public void getDataAnsweredWithOnlyAnErrorStatusGivesNull() throws Exception {
        cards.insert(new CardService.Card(PosCardManager.POSCARD_READER_CATEGORY_PICC, new PosCardInfo())
                .answer(hexToBytes("80CA9F79"), hexToBytes("6A88")));
        CardReader2 reader = ServiceManager2.getInstance().getCard();
        reader.openCardDetect(5000, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // A status-only reply gives null rather than an empty array.
        assertEquals(null, reader.getEmvData(0x9F79));
        reader.close();
    }
}
