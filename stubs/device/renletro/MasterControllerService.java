/*
 * Stands in for the terminal's master controller ("masterCtlService", and the same binder as
 * "masterCtlService_extend"). One app at a time holds it: connect answers 1 (locked) while another
 * package holds it, 2 (timeout) while it is busy, 3 (access) for a permission it cannot grant.
 * A request from a package that does not hold it gets status 3 as its reply. Its slot
 * holds one user card, named by the transmit code it answers to: a CPU card (0x308, or 0x330
 * contactless) answers transmit with its ATR and exchange with its APDU replies (SELECT by file id
 * and READ BINARY over the files it holds); a memory card answers transmit with p2 bytes of its
 * memory from address p1. A card put in the slot is reported to the apps listening for user cards.
 */
package renletro;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import host.ServiceRegistry;

public class MasterControllerService extends Binder {

    public static final int CPU = 0x308;
    public static final int LOCKED = 1;
    public static final int TIMEOUT = 2;
    public static final int ACCESS = 3;
    public static final int NO_CARD = 4;
    public static final int BAD_ADDRESS = 5;
    private static final MasterControllerService INSTANCE = new MasterControllerService();

    public String holder;
    public boolean busy;
    public final Set<String> grantable = new HashSet<>();
    public int card;
    public byte[] atr = {};
    public byte[] memory = {};
    public final Map<String, byte[]> files = new HashMap<>();
    public final Set<String> listening = new HashSet<>();
    private byte[] selected;
    private IBinder observer;

    /**
     * The client keeps the binder it found first for the whole process, so there is one service:
     * registering empties it.
     */
    public static MasterControllerService register() {
        MasterControllerService s = INSTANCE;
        s.holder = null;
        s.busy = false;
        s.grantable.clear();
        s.card = 0;
        s.files.clear();
        s.listening.clear();
        ServiceRegistry.register("masterCtlService", s);
        return ServiceRegistry.register("masterCtlService_extend", s);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code == 2 || code == 7) {
            IBinder from = data.readStrongBinder();
            String pkg = data.readString();
            int status = busy ? TIMEOUT : holder != null && !holder.equals(pkg) ? LOCKED : 0;
            for (int n = code == 7 ? data.readInt() : 0; n > 0; n--) {
                if (!grantable.contains(data.readString()) && status == 0) {
                    status = ACCESS;
                }
            }
            reply.writeInt(status);
            if (status == 0) {
                holder = pkg;
                observer = from;
                reply.writeInt(1);
            }
            return true;
        }
        String pkg = data.readString();
        if (code == 3) {
            if (pkg.equals(holder)) {
                holder = null;
                listening.clear();
            }
            return true;
        }
        if (!pkg.equals(holder)) {
            if (reply != null) {
                reply.writeInt(ACCESS);
            }
            return true;
        }
        int command = data.readInt();
        if (code == 5) {
            return true;
        }
        if (command == 769 || command == 770) {
            String type = new String(data.createByteArray(), StandardCharsets.UTF_8);
            if (command == 769) {
                listening.add(type);
            } else {
                listening.remove(type);
            }
        } else if (command == 0x306) {
            data.createByteArray();
            reply.writeInt(card != 0 ? 0 : NO_CARD);
        } else if (command == 0x309) {
            data.createByteArray();
            byte[] apdu = data.createByteArray();
            reply.writeInt(card == CPU ? 0 : NO_CARD);
            reply.writeByteArray(card == CPU ? answer(apdu) : null);
        } else {
            data.createByteArray();
            int p1 = data.readInt();
            int p2 = data.readInt();
            byte[] out = card == CPU || card == 0x330 ? atr
                    : p1 >= 0 && p2 >= 0 && p1 + p2 <= memory.length ? Arrays.copyOfRange(memory, p1, p1 + p2) : null;
            int status = command != card ? NO_CARD : out == null ? BAD_ADDRESS : 0;
            reply.writeInt(status);
            if (status == 0) {
                reply.writeInt(out.length);
                reply.writeByteArray(out);
            }
        }
        return true;
    }

    private byte[] answer(byte[] apdu) {
        if (apdu.length >= 7 && apdu[1] == (byte) 0xA4) {
            selected = files.get(String.format("%02X%02X", apdu[5], apdu[6]));
            return selected != null ? new byte[] { (byte) 0x90, 0 } : new byte[] { 0x6A, (byte) 0x82 };
        }
        if (apdu.length >= 4 && apdu[1] == (byte) 0xB0) {
            if (selected == null) {
                return new byte[] { 0x69, (byte) 0x86 };
            }
            int from = Math.min(((apdu[2] & 0x7F) << 8) | (apdu[3] & 0xFF), selected.length);
            int to = apdu.length > 4 && apdu[4] != 0 ? Math.min(from + (apdu[4] & 0xFF), selected.length) : selected.length;
            byte[] out = Arrays.copyOf(Arrays.copyOfRange(selected, from, to), to - from + 2);
            out[out.length - 2] = (byte) 0x90;
            return out;
        }
        return new byte[] { 0x6D, 0 };
    }

    /** A card is put in the slot: the apps listening for user cards hear 0 (card ready). */
    public void insert(int code, byte[] content) throws RemoteException {
        card = code;
        selected = null;
        if (code == CPU || code == 0x330) {
            atr = content;
        } else {
            memory = content;
        }
        report(0);
    }

    /** Sends status to each listening card type; the report ends their listening. */
    public void report(int status) throws RemoteException {
        for (String type : listening) {
            Parcel event = Parcel.obtain();
            event.writeInt(1025);
            event.writeInt(status);
            event.writeString(type);
            observer.transact(1, event, null, FLAG_ONEWAY);
            event.recycle();
        }
        listening.clear();
    }

    /** The controller drops its holder (code 256 to its observer). */
    public void forceQuit() throws RemoteException {
        holder = null;
        listening.clear();
        Parcel event = Parcel.obtain();
        observer.transact(256, event, null, FLAG_ONEWAY);
        event.recycle();
    }
}
