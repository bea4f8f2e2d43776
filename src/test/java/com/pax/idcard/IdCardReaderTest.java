/*
 * Tests IdCardReader's PICC command path through the native library. PaxReaderDevice stages the
 * answer a card gives to a command, and tearDown removes it after each test. It checks the command
 * result together with the error code each call leaves behind.
 */
package com.pax.idcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs against the native stand-in stubs/native/paxidcardjni.c. */
@RunWith(RobolectricTestRunner.class)
public class IdCardReaderTest {
    private static final byte[] CMD = {0x05, 0x00, 0x00};
    private static final byte[] RSP = {0x50, 0x00, 0x00, (byte) 0x90, 0x00};

    @After
    public void tearDown() {
        PaxReaderDevice.remove();
    }

    @Test
    public void piccCommandReachesTheCardThroughTheLibrary() {
        IdCardReader reader = IdCardReader.getInstance();
        assertTrue(reader.isPaxDevice());
        // With the library loaded the detect mode is the character 'B'; without it the other test
        // expects 0x01.
        assertEquals('B', reader.getDetectMode());

        PaxReaderDevice.answer(CMD, RSP);
        // A command that matches the staged one gets the staged answer back whole and leaves error
        // code 0.
        assertArrayEquals(RSP, reader.exePiccCommand(CMD));
        assertEquals(0, reader.getErrorCode());
    }

    @Test
    public void failedCommandsGiveNullAndAnErrorCode() {
        IdCardReader reader = IdCardReader.getInstance();
        // Nothing is staged, so the command gives null and a nonzero error code.
        assertNull(reader.exePiccCommand(CMD));
        assertNotEquals(0, reader.getErrorCode());

        PaxReaderDevice.answer(CMD, RSP);
        // Even with an answer staged, an empty command gives null and error code 1.
        assertNull(reader.exePiccCommand(new byte[0]));
        assertEquals(1, reader.getErrorCode());
    }
}
