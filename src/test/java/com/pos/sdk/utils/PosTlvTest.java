/*
 * Checks PosTlv with one-byte tags: building objects in each length form, walking consecutive
 * objects within a range, rejecting an object that runs past its data, and writing numbers
 * big-endian.
 */
package com.pos.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class PosTlvTest {

    @Test
    public void buildsAndParsesEachLengthForm() {
        // Each pair is {value length, expected header size}: 5 bytes take a 2-byte header, 200
        // take 3, and 300 take 4, so every length form is used once.
        int[][] sizes = {{5, 2}, {200, 3}, {300, 4}};
        for (int[] size : sizes) {
            byte[] value = new byte[size[0]];
            // A nonzero last byte makes a truncated value fail the array comparison.
            value[size[0] - 1] = 7;
            byte[] tlv = PosTlv.constructTlvObject(0x5A, value);
            assertEquals(size[1] + size[0], tlv.length);
            PosTlv parsed = new PosTlv(tlv);
            assertTrue(parsed.isValidObject());
            assertEquals(0x5A, parsed.getTag());
            assertArrayEquals(value, parsed.getData());
            assertFalse(parsed.nextObject());
        }
        // A value of 0x10000 bytes is longer than the largest length form can describe, so null is
        // returned.
        assertNull(PosTlv.constructTlvObject(1, new byte[0x10000]));
    }

    @Test
    public void walksTheObjectsOfARangeAndStopsAtOneThatOverruns() {
        // From offset 1: tag 01 with length 02 holds AA BB, then tag 02 with length 01 holds CC,
        // then tag 03 claims 05 bytes but only one follows.
        byte[] two = {0x00, 0x01, 0x02, (byte) 0xAA, (byte) 0xBB, 0x02, 0x01, (byte) 0xCC, 0x03, 0x05, 0x01};
        // The range starts at offset 1 and is 7 bytes long, so it holds exactly the first two
        // objects.
        PosTlv tlv = new PosTlv(two, 1, 7);
        assertArrayEquals(new byte[] {(byte) 0xAA, (byte) 0xBB}, tlv.getData());
        assertTrue(tlv.nextObject());
        assertEquals(2, tlv.getTag());
        assertArrayEquals(new byte[] {(byte) 0xCC}, tlv.getData());
        assertFalse(tlv.nextObject());

        // Only the last three bytes are parsed, where the length 5 runs past the single remaining
        // byte.
        PosTlv overrun = new PosTlv(Arrays.copyOfRange(two, 8, 11));
        assertFalse(overrun.isValidObject());
        assertNull(overrun.getData());
    }

    @Test
    public void numbersAreWrittenBigEndian() {
        // A short takes two value bytes and an int takes four, each with the most significant byte
        // first.
        assertArrayEquals(new byte[] {0x01, 0x02, 0x12, 0x34}, PosTlv.constructTlvObject(1, (short) 0x1234));
        assertArrayEquals(new byte[] {0x01, 0x04, 0x12, 0x34, 0x56, 0x78}, PosTlv.constructTlvObject(1, 0x12345678));
    }
}
