/*
 * Part of the K21 processor stand-in (see K21Device): its EMV unit. It keeps the AIDs, CA public
 * keys and terminal parameters it is sent (as TLV), and holds the data of one EMV card put in
 * with card(). It is no EMV kernel: a transaction's steps answer from that data. The card
 * information step falls back when the card's AID (4F) is not held; processing declines when no
 * CA key of the AID's RID has the card's index (8F), goes online above the AID's floor limit
 * (9F1B) and approves offline otherwise; the online answer approves on response code "00". A
 * qPBOC transaction approves up to the card's offline funds (9F5D) and goes online above them,
 * with CVM results (9F34) of online PIN when a CVM configuration is given, else of no CVM.
 */
package k21;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.module.common.emv.TlvEmvPackager;

import k21.K21Device.Failure;
import k21.K21Device.Reply;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class K21Emv {
    public static final int NO_EMV_CARD = 0x0501;
    private static final int OK = 0, APPROVED = 1, DECLINED = 2, CONFIRMED = 3, FALLBACK = 4;
    private static final int CLEAR = 1, DELETE = 2, ADD = 3, ADD_SOURCE = 4, FETCH = 5;

    public final Map<String, byte[]> aids = new LinkedHashMap<>();
    public final Map<String, byte[]> caKeys = new LinkedHashMap<>();
    public byte[] terminalConfig;
    /** Whether the last transaction was finished as a success. */
    public Boolean lastSuccess;
    private Map<Integer, byte[]> card;
    private final Map<Integer, byte[]> trade = new HashMap<>();
    private byte[] lastTrade = new byte[0];
    private final K21Device device;

    K21Emv(K21Device device) {
        this.device = device;
        device.on(0xE201, in -> {
            in.u8();
            int op = in.u8();
            String rid = hex(in.var());
            int index = in.u8();
            byte[] data = in.var();
            if (op == ADD || op == ADD_SOURCE) {
                Map<Integer, byte[]> tlv = TlvEmvPackager.parseTlv(data);
                rid = op == ADD ? rid : hex(tlv.get(0x9F06));
                index = tlv.get(0x9F22)[tlv.get(0x9F22).length - 1] & 0xff;
            }
            return manage(caKeys, op, rid + String.format("%02X", index), rid, data);
        });
        device.on(0xE202, in -> {
            in.u8();
            int op = in.u8();
            String aid = hex(in.var());
            byte[] data = in.var();
            return manage(aids, op, op == ADD || op == ADD_SOURCE ? hex(TlvEmvPackager.parseTlv(data).get(0x9F06)) : aid,
                    aid, data);
        });
        device.on(0xE203, in -> {
            in.u8();
            terminalConfig = in.var();
            return new byte[0];
        });
        device.on(0xE204, in -> {
            in.u8();
            int step = in.u8();
            in.fixed(2);
            int transType = in.u8();
            return step(step, transType, amount(in.str()));
        });
        device.on(0xE205, in -> {
            in.u8();
            byte[] code = TlvEmvPackager.parseTlv(in.var()).get(0x8A);
            return result(code != null && Arrays.equals(code, "00".getBytes()) ? APPROVED : DECLINED);
        });
        device.on(0xE206, in -> {
            in.u8();
            lastSuccess = in.u8() == 1;
            lastTrade = tlv(trade);
            return new byte[0];
        });
        device.on(0xE207, in -> new Reply().var(lastTrade).bytes());
        device.on(0xE208, in -> {
            in.u8();
            return new Reply().var(tags(in.var())).bytes();
        });
        device.on(0xE209, in -> {
            in.u8();
            in.fixed(2);
            boolean cvm = in.var().length > 0;
            long amount = amount(in.str());
            byte[] wanted = in.var();
            startTrade();
            byte[] funds = card.get(0x9F5D);
            trade.put(0x9F34, cvm ? new byte[]{0x02, 0x00, 0x00} : new byte[]{0x1F, 0x00, 0x02});
            int rslt = funds != null && amount <= Long.parseLong(hex(funds)) ? APPROVED : CONFIRMED;
            return new Reply().u8(rslt).var(concat(tags(wanted), tlv(Map.of(0x9F34, trade.get(0x9F34))))).bytes();
        });
    }

    /** Puts an EMV card in: its data by tag; DF77 holds its transaction log records. */
    public void card(Map<Integer, byte[]> data) {
        card = new HashMap<>(data);
    }

    private byte[] step(int step, int transType, long amount) {
        if (step == 0) {
            startTrade();
            return result(OK);
        }
        byte[] aid = card.get(0x4F);
        byte[] config = aids.get(hex(aid));
        if (step == 1) {
            if (config == null) {
                return result(FALLBACK);
            }
            for (int tag : new int[]{0x5A, 0x5F24, 0x5F34, 0x9F5D, 0x9F79}) {
                if (card.containsKey(tag)) {
                    trade.put(tag, card.get(tag));
                }
            }
            trade.put(0x9F1E, device.security.ifdSerial);
            if (transType == 0x0a && card.containsKey(0xDF77)) {
                trade.put(0xDF77, card.get(0xDF77));
            }
            return new Reply().u8(OK).var(tlv(trade)).bytes();
        }
        if (step != 6) {
            return result(OK);
        }
        String rid = hex(Arrays.copyOf(aid, 5));
        if (!caKeys.containsKey(rid + hex(card.get(0x8F)))) {
            return result(DECLINED);
        }
        byte[] floor = TlvEmvPackager.parseTlv(config).get(0x9F1B);
        return result(floor != null && amount > Long.parseLong(hex(floor), 16) ? CONFIRMED : APPROVED);
    }

    private void startTrade() {
        if (card == null) {
            throw new Failure(NO_EMV_CARD);
        }
        trade.clear();
    }

    private static long amount(String cents) {
        return cents.isEmpty() ? 0 : Long.parseLong(cents);
    }

    private static byte[] result(int rslt) {
        return new Reply().u8(rslt).var(new byte[0]).bytes();
    }

    /** Clears (by prefix), deletes, adds or fetches TLV entries; answers with the entries fetched. */
    private static byte[] manage(Map<String, byte[]> store, int op, String key, String prefix, byte[] data) {
        Reply items = new Reply();
        int count = 0;
        if (op == CLEAR) {
            store.keySet().removeIf(k -> k.startsWith(prefix));
        } else if (op == DELETE) {
            store.remove(key);
        } else if (op == ADD || op == ADD_SOURCE) {
            store.put(key, data);
        } else {
            for (Map.Entry<String, byte[]> e : store.entrySet()) {
                if (op != FETCH || e.getKey().equals(key)) {
                    items.var(e.getValue());
                    count++;
                }
            }
        }
        return new Reply().u8(count).var(items.bytes()).bytes();
    }

    /** The TLV of the card's and the transaction's values of these four-byte tags. */
    private byte[] tags(byte[] wanted) {
        Map<Integer, byte[]> found = new HashMap<>();
        for (int i = 0; i + 4 <= wanted.length; i += 4) {
            int tag = ((wanted[i] & 0xff) << 24) | ((wanted[i + 1] & 0xff) << 16) | ((wanted[i + 2] & 0xff) << 8)
                    | (wanted[i + 3] & 0xff);
            byte[] v = trade.containsKey(tag) ? trade.get(tag) : card.get(tag);
            if (v != null) {
                found.put(tag, v);
            }
        }
        return tlv(found);
    }

    private static byte[] tlv(Map<Integer, byte[]> values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        values.forEach((tag, value) -> TlvEmvPackager.writeTlv(out, tag, value));
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static String hex(byte[] b) {
        return b == null ? "" : ISOUtils.hexString(b);
    }
}
