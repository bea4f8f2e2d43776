/*
 * Part of the K21 processor stand-in (see K21Device): its card reader and magnetic stripe reader.
 * A card is presented to a reader with presentCard; an open-reader command waiting for that reader
 * is then answered, after any event frames given, else the card waits for the next open. The
 * swiper reads the tracks of the card swiped with swipe(), taking the account, expiry date and
 * service code from track 2 and the holder's name from track 1, and encrypts with the working
 * keys held by K21Security; the EMV unit's swipe read (E20A) gives the wanted tracks encrypted.
 */
package k21;

import com.newland.mtype.util.ISOUtils;

import k21.K21Device.Reply;
import k21.K21Device.Request;

public class K21Reader {
    /** Reader bits, one per module type as the app numbers them. */
    public static final int SWIPER = 0x02, ICCARD = 0x04, RFCARD = 0x08;
    /** Track bits of a read. */
    static final int TRACK1 = 0x01, TRACK2 = 0x02, TRACK3 = 0x04;
    private static final int SUCCESS = 0, SWIP_FAILED = 1;

    private final K21Device device;
    private int presented;
    private int pendingCode;
    private int pendingReaders;
    private String[] tracks;

    K21Reader(K21Device device) {
        this.device = device;
        device.on(0xD101, in -> open(0xD101, in));
        device.on(0xD103, in -> open(0xD103, in));
        device.on(0xD102, in -> {
            pendingCode = 0;
            return new byte[0];
        });
        device.on(0xD201, in -> {
            int wanted = in.u8();
            if (tracks == null) {
                return new Reply().u8(SWIP_FAILED).bytes();
            }
            return card(tracks(new Reply().u8(SUCCESS), wanted, null, false)).str(name()).bytes();
        });
        device.on(0xD202, in -> {
            in.u8();
            byte[] key = device.security.key(in.u8());
            byte[] source = in.var();
            boolean cbc = in.u8() == 1;
            if (tracks == null) {
                return new Reply().u8(SWIP_FAILED).bytes();
            }
            Reply r = card(new Reply().u8(SUCCESS).str(null).str(null).str(null)).str(null)
                    .str(encrypt(key, cbc, tracks[1])).var(device.security.ksn);
            return r.var(source.length == 0 ? source : K21Security.tdes(key, cbc, true, source)).bytes();
        });
        device.on(0xE20A, in -> {
            int wanted = in.u8();
            byte[] key = device.security.key(in.u8());
            boolean cbc = in.u8() == 1;
            if (tracks == null) {
                return new Reply().u8(SWIP_FAILED).bytes();
            }
            return tracks(new Reply().u8(SUCCESS), wanted, key, cbc).var(device.security.ksn).bytes();
        });
        device.on(0xD203, in -> {
            String track2 = in.str();
            in.str();
            byte[] key = device.security.key(in.u8());
            boolean cbc = in.u8() == 1;
            return new Reply().u8(SUCCESS).str(track2.split("=")[0]).str(encrypt(key, cbc, track2))
                    .var(device.security.ksn).bytes();
        });
    }

    /** Presents a card to a reader (SWIPER, ICCARD or RFCARD); a waiting open first gets the events. */
    public void presentCard(int readerBit, byte[]... events) {
        synchronized (device) {
            if (pendingCode == 0 || (pendingReaders & readerBit) == 0) {
                presented = readerBit;
                return;
            }
            for (byte[] event : events) {
                device.send(pendingCode, K21Device.EVENT, new Reply().var(event).bytes());
            }
            device.send(pendingCode, 0, new Reply().u8(readerBit).bytes());
            pendingCode = 0;
        }
    }

    /** Waits until an open-reader command waits for a card. */
    public void awaitOpen() throws InterruptedException {
        synchronized (device) {
            long end = System.currentTimeMillis() + 5000;
            while (pendingCode == 0 && System.currentTimeMillis() < end) {
                device.wait(100);
            }
        }
    }

    /** Swipes a card with these tracks (null for a track it lacks); it stays until the next swipe. */
    public void swipe(String track1, String track2, String track3) {
        synchronized (device) {
            tracks = new String[]{track1, track2, track3};
        }
    }

    private byte[] open(int code, Request in) {
        in.var();
        int readers = in.u8();
        if ((presented & readers) != 0) {
            int reader = presented & readers;
            presented = 0;
            return new Reply().u8(reader).bytes();
        }
        pendingCode = code;
        pendingReaders = readers;
        return null;
    }

    /** The wanted tracks (TRACK1, TRACK2, TRACK3 bits), encrypted when a key is given. */
    private Reply tracks(Reply r, int wanted, byte[] key, boolean cbc) {
        for (int i = 0; i < 3; i++) {
            String track = (wanted & (1 << i)) != 0 ? tracks[i] : null;
            r.str(track == null || key == null ? track : encrypt(key, cbc, track));
        }
        return r;
    }

    /** Account, expiry date (YYMM) and service code from track 2: account=YYMMSSS... */
    private Reply card(Reply r) {
        String[] t2 = tracks[1].split("=");
        return r.str(t2[0]).str(t2[1].substring(0, 4)).str(t2[1].substring(4, 7));
    }

    /** The holder's name from track 1: B account^NAME^... */
    private String name() {
        return tracks[0] == null ? null : tracks[0].split("\\^")[1];
    }

    private static String encrypt(byte[] key, boolean cbc, String track) {
        return ISOUtils.hexString(K21Security.tdes(key, cbc, true, track.getBytes(K21Device.GBK)));
    }
}
