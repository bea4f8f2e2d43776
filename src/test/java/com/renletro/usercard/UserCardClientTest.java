/*
 * Checks UserCardClient against MasterControllerService, with MasterControllerClient connected
 * before each test and disconnected after. A registered CardListener hears an insertion as
 * onFinished and a later report as onStatus, both through the main looper. Unregistering empties
 * the service's listening set. getCard returns a card object by type name. A CPU card's transmit
 * returns the ATR, and its exchange runs commands against the service's files. A memory card's
 * transmit reads its memory at the P1 offset, and returns the service's error codes for a bad
 * address, a missing card or a dropped controller connection.
 */
package com.renletro.usercard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renletro.card.CardInterface;
import com.renletro.card.ChipCommand;
import com.renletro.card.UserCard;
import com.renletro.ipc.MasterControllerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import renletro.MasterControllerService;

@RunWith(RobolectricTestRunner.class)
public class UserCardClientTest {

    /**
     * Answer-to-reset given to inserted CPU cards and expected back from transmit.
     */
    private static final byte[] ATR = { 0x3B, 0x02, 0x14, 0x50 };

    private final UserCardClient client = UserCardClient.getInstance();
    private final List<Object> heard = new ArrayList<>();
    /**
     * One-element holders the lambdas write into, since a lambda can only capture effectively
     * final locals.
     */
    private final byte[][] data = new byte[1][];
    private final int[] length = { -1 };
    private MasterControllerService service;

    /**
     * Records each status number and each finished event in heard, in arrival order; onStop is
     * ignored.
     */
    private final CardListener listener = new CardListener() {
        @Override
        public void onStatus(int status) {
            heard.add(status);
        }

        @Override
        public void onFinished() {
            heard.add("finished");
        }

        @Override
        public void onStop() {
        }
    };

    @Before
    public void setUp() throws Exception {
        service = MasterControllerService.register();
        // Card calls go through the controller, so the client connects first;
        // memoryCardReadsFromItsMemory disconnects partway through to get ACCESS.
        MasterControllerClient.getInstance().connect(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        MasterControllerClient.getInstance().disconnect();
    }

    /**
     * Clears both holders first, so a failed transmit leaves null and -1 in them; returns
     * transmit's own status code.
     */
    private int transmit(CardInterface card) throws Exception {
        data[0] = null;
        length[0] = -1;
        return card.transmit(bytes -> data[0] = bytes, value -> length[0] = value);
    }

    @Test
    public void listenerHearsTheCardAndMayListenAgain() throws Exception {
        client.register(listener);
        // Registering makes the service listen for USERCARD.
        assertTrue(service.listening.contains("USERCARD"));
        service.insert(MasterControllerService.CPU, ATR);
        // The insertion is delivered on the main looper and heard as onFinished.
        shadowOf(Looper.getMainLooper()).idle();

        // Registering again after a card was heard is accepted, and the later report of 6 arrives
        // as onStatus(6).
        client.register(listener);
        service.report(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("finished", 6), heard);
    }

    @Test
    public void unregisterStopsListening() throws Exception {
        client.register(listener);
        // unregister empties the service's listening set, so the later insertion reaches no
        // listener.
        client.unregister();
        assertTrue(service.listening.isEmpty());

        service.insert(MasterControllerService.CPU, ATR);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void cpuCardAnswersResetAndApdus() throws Exception {
        // File 3F01 holds the four bytes that the second command below reads from.
        service.files.put("3F01", new byte[] { 1, 2, 3, 4 });
        service.insert(MasterControllerService.CPU, ATR);
        UserCard card = (UserCard) client.getCard("CPU");

        // transmit on a CPU card returns 0 and gives the ATR with its length, 4.
        assertEquals(0, transmit(card));
        assertEquals(4, length[0]);
        assertArrayEquals(ATR, data[0]);
        assertTrue(card.isSuccess());
        // The first command names 3F01 and gets only 90 00 back; the second returns two bytes from
        // offset 1 of that file, {2, 3}, followed by 90 00.
        assertEquals(0, card.exchange(new byte[] { 0, (byte) 0xA4, 0, 0, 2, 0x3F, 0x01 }, bytes -> data[0] = bytes));
        assertArrayEquals(new byte[] { (byte) 0x90, 0 }, data[0]);
        card.exchange(new byte[] { 0, (byte) 0xB0, 0, 1, 2 }, bytes -> data[0] = bytes);
        assertArrayEquals(new byte[] { 2, 3, (byte) 0x90, 0 }, data[0]);
    }

    @Test
    public void memoryCardReadsFromItsMemory() throws Exception {
        // Card type 0x311 with five bytes of memory; getCard returns the same object for the same
        // name and null for an unknown one.
        service.insert(0x311, new byte[] { 10, 11, 12, 13, 14 });
        ChipCommand card = (ChipCommand) client.getCard("AT24C02");
        assertSame(card, client.getCard("AT24C02"));
        assertNull(client.getCard("AT99"));

        // From offset 3 of the five-byte memory, the read returns the last two bytes, 13 and 14.
        card.setP1(3);
        assertEquals(0, transmit(card));
        assertArrayEquals(new byte[] { 13, 14 }, data[0]);
        // With P2 set to 3 at that offset, transmit returns BAD_ADDRESS.
        card.setP2(3);
        assertEquals(MasterControllerService.BAD_ADDRESS, transmit(card));
        // No SIM4442 card is inserted, so transmit returns NO_CARD and leaves both holders at
        // their cleared values.
        assertEquals(MasterControllerService.NO_CARD, transmit(client.getCard("SIM4442")));
        assertNull(data[0]);
        assertEquals(-1, length[0]);

        // Once the controller connection is dropped, the same card returns ACCESS.
        MasterControllerClient.getInstance().disconnect();
        card.setP2(2);
        assertEquals(MasterControllerService.ACCESS, transmit(card));
    }
}
