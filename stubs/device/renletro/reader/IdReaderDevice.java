/*
 * Stands in for the ID-card reader's firmware (OTG and Bluetooth models alike): answers the reader
 * command frames (55 AA, length LE, cmd, status, body, check byte) from what it holds: its serial
 * number (0x28), its information (0x26), its battery voltage (0xF4) and the contact card in its slot
 * (power on 0x11 gives the ATR, APDU 0x12 answers from the card's APDU table or the SimCard put
 * in, power off 0x13),
 * and the end-of-read query 0x91. Status 0 is success; 1 no card, 2 card not powered, 0xFF unknown.
 */
package renletro.reader;

import com.dralero.dev.util.HexUtil;
import com.newland.mtype.util.ISOUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdReaderDevice {
    /** ASCII serial: kind, year (3 hex digits), batch, line (hex digit), number (hex) */
    public String serial = "S7E2A30065";
    public String info = "SR-10000-011 V2.0";
    public float volts = 4.05f;
    /** ATR of the card in the slot, null when the slot is empty */
    public byte[] atr;
    /** APDU table of the card: command hex -> response hex (6D00 for others) */
    public final Map<String, String> apdus = new HashMap<String, String>();
    /** the command bytes received, in order */
    public final List<Integer> commands = Collections.synchronizedList(new ArrayList<Integer>());
    /** the SimCard in the slot, which answers in place of the table */
    private SimCard sim;
    private boolean powered;

    public IdReaderDevice card(byte[] atr) {
        this.atr = atr;
        return this;
    }

    public IdReaderDevice insertCard(SimCard card) {
        this.atr = card.atr;
        this.sim = card;
        return this;
    }

    public IdReaderDevice answer(String command, String response) {
        apdus.put(command.toUpperCase(), response.toUpperCase());
        return this;
    }

    /** Answers one whole command frame. */
    public synchronized byte[] handle(byte[] frame) {
        int cmd = frame[4] & 0xFF;
        int len = (frame[2] & 0xFF) | ((frame[3] & 0xFF) << 8);
        byte[] body = new byte[len - 2];
        System.arraycopy(frame, 6, body, 0, body.length);
        commands.add(cmd);
        switch (cmd) {
            case 0x28:
                return reply(cmd, 0, serial.getBytes());
            case 0x26:
                return reply(cmd, 0, info.getBytes());
            case 0xF4:
                int bits = Float.floatToIntBits(volts);
                return reply(cmd, 0, new byte[] {(byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), (byte) (bits >> 24)});
            case 0x11:
                if (atr == null)
                    return reply(cmd, 1, new byte[0]);
                powered = true;
                return reply(cmd, 0, atr);
            case 0x12:
                if (!powered)
                    return reply(cmd, 2, new byte[0]);
                if (sim != null)
                    return reply(cmd, 0, sim.apply(body));
                String response = apdus.get(ISOUtils.hexString(body));
                return reply(cmd, 0, HexUtil.hexStringToByte(response == null ? "6D00" : response));
            case 0x13:
                powered = false;
                return reply(cmd, 0, new byte[0]);
            case 0x91:
                return reply(cmd, 0, new byte[0]);
            default:
                return reply(cmd, 0xFF, new byte[0]);
        }
    }

    private static byte[] reply(int cmd, int status, byte[] body) {
        byte[] out = new byte[body.length + 7];
        out[0] = 0x55;
        out[1] = (byte) 0xAA;
        out[2] = (byte) (body.length + 2);
        out[3] = (byte) ((body.length + 2) >> 8);
        out[4] = (byte) cmd;
        out[5] = (byte) status;
        System.arraycopy(body, 0, out, 6, body.length);
        for (int i = 2; i < out.length - 1; i++)
            out[out.length - 1] ^= out[i];
        return out;
    }
}
