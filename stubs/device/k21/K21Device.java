/*
 * Stands in for the K21 secure processor at the other end of the firmware's "k21_service" line.
 * It reads the frames the app writes (STX, two length bytes, body, ETX, LRC; a body is a two-byte
 * command code and the fields), answers each from what it holds with a frame whose body repeats the
 * code, then carries a two-byte status (0 for success) and the reply fields, and keeps the reply
 * for the app to read. Commands are registered by code with on(); the IC card commands are built
 * in and answer from the card put in with insertCard, and so are the card reader and swiper
 * (reader), storage, security and EMV commands (K21Reader, K21Storage, K21Security, K21Emv). A
 * command may stay silent and answer later with send(), after event frames (status EVENT).
 * install() registers it as "k21_service" under Robolectric.
 */
package k21;

import android.app.Application;
import android.content.Context;
import android.newland.NlManager;

import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

public class K21Device implements NlManager.Line {
    static final Charset GBK = Charset.forName("GBK");
    public static final int UNKNOWN_COMMAND = 0xFFFF;
    public static final int NO_CARD = 0x0101;
    public static final int CARD_NOT_POWERED = 0x0102;
    /** Status of an event frame sent while a command runs. */
    public static final int EVENT = 0xFFFE;

    public final K21Reader reader;
    public final K21Storage storage;
    public final K21Security security;
    public final K21Emv emv;

    /** Answers one command; throws Failure to reply with an error status, returns null to stay silent. */
    public interface Command {
        byte[] answer(Request in);
    }

    /** Ends a command with an error status. */
    public static class Failure extends RuntimeException {
        final int status;

        public Failure(int status) {
            super("status " + status);
            this.status = status;
        }
    }

    /** Reads the fields of a request body in order. */
    public static class Request {
        private final byte[] body;
        private int pos = 2;

        Request(byte[] body) {
            this.body = body;
        }

        public byte[] fixed(int len) {
            pos += len;
            return Arrays.copyOfRange(body, pos - len, pos);
        }

        public int u8() {
            return fixed(1)[0] & 0xff;
        }

        public int u16() {
            return (u8() << 8) | u8();
        }

        public int u32() {
            return (u16() << 16) | u16();
        }

        /** A var field as GBK text. */
        public String str() {
            return new String(var(), GBK);
        }

        /** A field with a two-byte length in front. */
        public byte[] var() {
            byte[] len = fixed(2);
            return fixed(((len[0] & 0xff) << 8) | (len[1] & 0xff));
        }
    }

    /** Builds reply fields: fixed ones as given, var ones with a two-byte length in front. */
    public static class Reply {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Reply fixed(byte... data) {
            out.write(data, 0, data.length);
            return this;
        }

        public Reply var(byte[] data) {
            out.write(data.length >> 8);
            out.write(data.length);
            return fixed(data);
        }

        public Reply u8(int v) {
            return fixed((byte) v);
        }

        public Reply u16(int v) {
            return fixed((byte) (v >> 8), (byte) v);
        }

        public Reply u32(int v) {
            return u16(v >> 16).u16(v);
        }

        /** Text as a var field in GBK; null as an empty field. */
        public Reply str(String s) {
            return var(s == null ? new byte[0] : s.getBytes(GBK));
        }

        public byte[] bytes() {
            return out.toByteArray();
        }
    }

    private final Map<Integer, Command> commands = new HashMap<>();
    private final ByteArrayOutputStream inbox = new ByteArrayOutputStream();
    private byte[] outbox = new byte[0];
    private boolean online = true;
    private byte[] atr;
    private UnaryOperator<byte[]> card;
    private boolean powered;

    public K21Device() {
        on(0xE101, in -> {
            in.fixed(2);
            if (card == null) {
                throw new Failure(NO_CARD);
            }
            powered = true;
            return new Reply().var(atr).bytes();
        });
        on(0xE102, in -> {
            in.fixed(2);
            byte[] apdu = in.var();
            if (card == null || !powered) {
                throw new Failure(card == null ? NO_CARD : CARD_NOT_POWERED);
            }
            return new Reply().var(card.apply(apdu)).bytes();
        });
        on(0xE103, in -> {
            powered = false;
            return new byte[0];
        });
        reader = new K21Reader(this);
        storage = new K21Storage(this);
        security = new K21Security(this);
        emv = new K21Emv(this);
    }

    /** Registers this device as the "k21_service" system service of the app. */
    public NlManager install(Context context) {
        NlManager manager = new NlManager(this);
        Shadows.shadowOf((Application) context.getApplicationContext()).setSystemService("k21_service", manager);
        return manager;
    }

    public synchronized void on(int code, Command command) {
        commands.put(code, command);
    }

    /** Puts a CPU card in slot IC1: its answer to reset, and what it answers to each APDU. */
    public synchronized void insertCard(byte[] atr, UnaryOperator<byte[]> apdu) {
        this.atr = atr;
        this.card = apdu;
        this.powered = false;
    }

    public synchronized void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public synchronized boolean isOpen() {
        return online;
    }

    @Override
    public synchronized int write(byte[] data, int len) {
        if (!online) {
            return -1;
        }
        inbox.write(data, 0, len);
        byte[] in = inbox.toByteArray();
        while (in.length >= 5 && in.length >= 5 + (((in[1] & 0xff) << 8) | (in[2] & 0xff))) {
            int end = 3 + (((in[1] & 0xff) << 8) | (in[2] & 0xff));
            byte lrc = 0;
            for (int i = 1; i <= end; i++) {
                lrc ^= in[i];
            }
            if (in[0] == 0x02 && in[end] == 0x03 && in[end + 1] == lrc) {
                answer(Arrays.copyOfRange(in, 3, end));
            }
            in = Arrays.copyOfRange(in, end + 2, in.length);
        }
        inbox.reset();
        inbox.write(in, 0, in.length);
        notifyAll();
        return len;
    }

    private void answer(byte[] body) {
        int status = 0;
        byte[] fields = new byte[0];
        Command command = commands.get(((body[0] & 0xff) << 8) | (body[1] & 0xff));
        try {
            if (command == null) {
                throw new Failure(UNKNOWN_COMMAND);
            }
            fields = command.answer(new Request(body));
        } catch (Failure f) {
            status = f.status;
        }
        if (fields != null) {
            send(((body[0] & 0xff) << 8) | (body[1] & 0xff), status, fields);
        }
    }

    /** Puts a frame answering the command of this code into the line for the app to read. */
    public synchronized void send(int code, int status, byte[] fields) {
        byte[] reply = new Reply().u16(code).u16(status).fixed(fields).bytes();
        byte[] frame = new Reply().fixed((byte) 0x02).var(reply).fixed((byte) 0x03, (byte) 0).bytes();
        for (int i = 1; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        byte[] out = Arrays.copyOf(outbox, outbox.length + frame.length);
        System.arraycopy(frame, 0, out, outbox.length, frame.length);
        outbox = out;
        notifyAll();
    }

    @Override
    public synchronized int read(byte[] buf, int len, int timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (outbox.length == 0) {
            if (!online) {
                return -1;
            }
            long left = deadline - System.currentTimeMillis();
            if (timeoutMs > 0 && left <= 0) {
                return 0;
            }
            try {
                wait(timeoutMs > 0 ? left : 0);
            } catch (InterruptedException e) {
                return -1;
            }
        }
        int n = Math.min(len, outbox.length);
        System.arraycopy(outbox, 0, buf, 0, n);
        outbox = Arrays.copyOfRange(outbox, n, outbox.length);
        return n;
    }
}
