/*
 * Tests that DeviceTransport.unpack turns a raw response frame into the typed power-on response
 * and rejects a frame whose check byte no longer matches. The frame is built by hand, so its bytes
 * and check byte can be traced.
 */
package com.newland.mtypex.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.newland.me.command.iccard.ICCardPowerOnRequest;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;

import org.junit.Test;

import java.io.IOException;

public class DeviceTransportTest {
    private final DeviceTransport transport = new DeviceTransport();

    @Test
    public void unpacksResponseFieldsAndRejectsBrokenFrame() throws Exception {
        ICCardPowerOnRequest cmd = new ICCardPowerOnRequest(ICCardSlot.IC1, ICCardType.CPUCARD);
        // The last byte is the XOR of every byte after the leading 0x02, where the zero bytes
        // leave it unchanged; the byte 0x3B at index 9 is the one-byte ATR the response is
        // expected to expose.
        byte[] frame = {0x02, 0x00, 0x07, (byte) 0xE1, 0x01, 0x00, 0x00, 0x00, 0x01, 0x3B, 0x03,
                (byte) (0x07 ^ 0xE1 ^ 0x01 ^ 0x01 ^ 0x3B ^ 0x03)};

        ICCardPowerOnRequest.ICCardPowerOnResponse resp = (ICCardPowerOnRequest.ICCardPowerOnResponse) transport.unpack(cmd, frame);
        assertArrayEquals(new byte[]{0x3B}, resp.getAtr());

        // Changing the ATR byte from 0x3B to 0x3F leaves the check byte stale, so unpack is
        // expected to throw IOException.
        frame[9] = 0x3F;
        try {
            transport.unpack(cmd, frame);
            fail();
        } catch (IOException expected) {
        }
    }
}
