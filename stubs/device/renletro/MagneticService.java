/*
 * Stands in for the terminal's magnetic stripe reader service ("service_magnetic"): a swiped
 * card's track 2 is written into the reader's raw 270-byte buffer the way its head stores it
 * (5-bit characters with odd parity, bits inverted, from byte 90, 0xFF after the track), which
 * readTrackData answers to the apps that started reading.
 */
package renletro;

import android.os.IBinder;

import com.renletro.magnetic.MagneticServiceStub;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class MagneticService extends MagneticServiceStub {

    public final Set<String> reading = new LinkedHashSet<>();
    public byte[] raw;

    /**
     * A card whose track 2 holds these characters ('0' to '?') passes the head; swiped backwards,
     * its first bit is stored first.
     */
    public void swipe(String track2, boolean backwards) {
        String chars = ";" + track2 + "?";
        int bits = chars.length() * 5;
        byte[] buffer = new byte[270];
        Arrays.fill(buffer, (byte) 0xFF);
        int end = 90 * 8 + (bits + 7) / 8 * 8;
        for (int i = 0; i < chars.length(); i++) {
            int value = chars.charAt(i) - '0';
            value |= Integer.bitCount(value) % 2 == 0 ? 0x10 : 0;
            for (int j = 0; j < 5; j++) {
                if ((value >> j & 1) != 0) {
                    int p = backwards ? 90 * 8 + i * 5 + j : end - 1 - (i * 5 + j);
                    buffer[p >> 3] ^= (byte) (0x80 >> (p & 7));
                }
            }
        }
        raw = buffer;
    }

    @Override
    public void startReading(String pkgname) {
        reading.add(pkgname);
    }

    @Override
    public void stopReading(String pkgname) {
        reading.remove(pkgname);
    }

    @Override
    public byte[] readTrackData() {
        return reading.isEmpty() ? null : raw;
    }

    @Override
    public byte[] readTrackBlock(byte address) {
        return raw == null ? null : new byte[] {raw[address & 0xFF]};
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
