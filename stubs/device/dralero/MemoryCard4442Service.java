/*
 * Stands in for the terminal's 4442 memory card service (binder
 * "dralero_device_memorycard_4442_service"). The card in the slot has 256 bytes of main memory, 32
 * protection bits over its first 32 bytes, an error counter of 3 tries and a 3-byte password
 * (FF FF FF when new). Writes and password changes need a verified password; a wrong one costs a
 * try, and with none left the card is locked. Failures answer Memory4442CardException codes.
 */
package dralero;

import android.os.IInterface;

import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceErrorHandler;
import com.dralero.dev.error.Memory4442CardException;
import com.dralero.dev.memorycard.IMemoryCard4442Stub;

import java.util.Arrays;

import host.ServiceRegistry;

public class MemoryCard4442Service extends IMemoryCard4442Stub {

    public static final String NAME = "dralero_device_memorycard_4442_service";
    public static final short NO_CARD = 0x81;
    public static final short WRONG_PASSWORD = 0x82;
    public static final short LOCKED = 0x83;
    public static final short NOT_VERIFIED = 0x84;
    public static final short PROTECTED = 0x85;
    public static final byte[] ATR = { (byte) 0xA2, 0x13, 0x10, (byte) 0x91 };

    public boolean present = true;
    public final byte[] memory = new byte[256];
    public byte[] password = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
    public int tries = 3;
    private final boolean[] protectedBytes = new boolean[32];
    private boolean verified;

    public static MemoryCard4442Service register() {
        return ServiceRegistry.register(NAME, new MemoryCard4442Service());
    }

    /** The service lives in another process: callers get the Proxy and every call crosses a Parcel. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    private static int code(short errorId) {
        return new Memory4442CardException(errorId).getErrorCode();
    }

    private static BinderRet data(int ret, byte[] data) {
        return ret != 0 ? new BinderRet(ret) : new BinderRet(0, data, null);
    }

    @Override
    public int state() {
        return present ? 1 : 0;
    }

    @Override
    public BinderRet read(byte addr, byte size) {
        int from = addr & 0xFF;
        int to = from + (size & 0xFF);
        if (to > memory.length) {
            return new BinderRet(DeviceErrorHandler.ERROR_ARGS);
        }
        return data(present ? 0 : code(NO_CARD), Arrays.copyOfRange(memory, from, to));
    }

    @Override
    public BinderRet readAtrData() {
        return data(present ? 0 : code(NO_CARD), ATR);
    }

    @Override
    public BinderRet readProtectData() {
        byte[] bits = new byte[4];
        for (int i = 0; i < protectedBytes.length; i++) {
            // A cleared bit marks a protected byte, as on the card.
            if (!protectedBytes[i]) {
                bits[i / 8] |= (byte) (1 << (i % 8));
            }
        }
        return data(present ? 0 : code(NO_CARD), bits);
    }

    @Override
    public BinderRet readSecureData() {
        // The error counter keeps one bit per try left; the password reads as zeros until verified.
        byte[] secure = new byte[4];
        secure[0] = (byte) ((1 << tries) - 1);
        if (verified) {
            System.arraycopy(password, 0, secure, 1, 3);
        }
        return data(present ? 0 : code(NO_CARD), secure);
    }

    @Override
    public int verify(byte ec, byte[] psw) {
        if (!present) {
            return code(NO_CARD);
        }
        if (tries == 0) {
            return code(LOCKED);
        }
        if (!Arrays.equals(password, psw)) {
            tries--;
            verified = false;
            return code(tries == 0 ? LOCKED : WRONG_PASSWORD);
        }
        tries = 3;
        verified = true;
        return 0;
    }

    @Override
    public int write(byte addr, byte[] buffer) {
        int check = writable(addr, buffer);
        if (check != 0) {
            return check;
        }
        int from = addr & 0xFF;
        for (int i = 0; i < buffer.length; i++) {
            if (from + i >= protectedBytes.length || !protectedBytes[from + i]) {
                memory[from + i] = buffer[i];
            }
        }
        return 0;
    }

    @Override
    public int writeProtectData(byte addr, byte[] buffer) {
        int check = writable(addr, buffer);
        if (check != 0) {
            return check;
        }
        int from = addr & 0xFF;
        // A byte is protected only when the data given matches what it holds.
        for (int i = 0; i < buffer.length; i++) {
            if (from + i >= protectedBytes.length || memory[from + i] != buffer[i]) {
                return code(PROTECTED);
            }
        }
        for (int i = 0; i < buffer.length; i++) {
            protectedBytes[from + i] = true;
        }
        return 0;
    }

    private int writable(byte addr, byte[] buffer) {
        if (!present) {
            return code(NO_CARD);
        }
        if (buffer == null || (addr & 0xFF) + buffer.length > memory.length) {
            return DeviceErrorHandler.ERROR_ARGS;
        }
        return verified ? 0 : code(NOT_VERIFIED);
    }

    @Override
    public int changePassword(byte[] psw) {
        if (!present) {
            return code(NO_CARD);
        }
        if (!verified) {
            return code(NOT_VERIFIED);
        }
        password = psw.clone();
        return 0;
    }

    @Override
    public int reset() {
        verified = false;
        return present ? 0 : code(NO_CARD);
    }
}
