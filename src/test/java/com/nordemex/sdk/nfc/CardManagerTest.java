package com.nordemex.sdk.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.pos.device.picc.IdentityCard;
import com.pos.device.picc.PiccReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CardManagerTest {
    private static final byte[] CMD = {0x05, 0x00, 0x00};
    private static final byte[] RSP = {0x50, 0x00, 0x00, (byte) 0x90, 0x00};

    private final LinkedBlockingQueue<NFcB> found = new LinkedBlockingQueue<NFcB>();
    private final ICallbackOnCard callback = new ICallbackOnCard() {
        public void result(NFcB card) {
            found.add(card);
        }
    };

    @After
    public void tearDown() {
        CardManager.getInstance().release();
        PiccReader.place(0, null);
    }

    @Test
    public void searchFindsTheTypeBCardAndExchangesWithIt() throws Exception {
        IdentityCard card = new IdentityCard().answer(CMD, RSP);
        CardManager.getInstance().searchCard(RuntimeEnvironment.getApplication(), 2000, callback);
        PiccReader.place(2, card);
        NFcB nfc = found.poll(5, TimeUnit.SECONDS);
        assertArrayEquals(RSP, nfc.transceive(CMD));

        // a card that has left the field answers nothing
        PiccReader.place(0, null);
        assertNull(nfc.transceive(CMD));
        CardManager.getInstance().release();
    }

    /** A card that comes after the timeout is not reported. */
    @Test
    public void searchEndsAtItsTimeout() throws Exception {
        CardManager.getInstance().searchCard(RuntimeEnvironment.getApplication(), 100, callback);
        Thread.sleep(1500);
        PiccReader.place(2, new IdentityCard());
        assertNull(found.poll(300, TimeUnit.MILLISECONDS));
    }
}
