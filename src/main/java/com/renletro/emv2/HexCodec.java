/*
 * Converts between raw bytes and ASCII hex digits, one nibble per character. An option handles odd
 * digit counts by padding or dropping on the left. toHexString gives the same digits as a String.
 * The Bytes variants allocate the output and call the in-place versions.
 */
package com.renletro.emv2;

public class HexCodec {
    /**
     * len counts the hex characters to write; dst needs len free bytes from dstOff.
     */
    public static void toHexAscii(byte[] src, int off, byte[] dst, int dstOff,
                                  int len, boolean fillLeftInOddLen) {
        int offFlag = 0;
        // An odd len with fill skips the first byte's high nibble: {0x12,0x34} with len 3 gives
        // "234" with fill and "123" without.
        if ((len & 0x1) == 1 && fillLeftInOddLen) {
            offFlag = 1;
            len++;
        }

        for (int i = offFlag; i < len; i++, dstOff++) {
            dst[dstOff] = (byte) ((i & 0x1) == 1 ? (src[off++] & 0xF)
                    : (src[off] >> 4 & 0xF));
            // Adds 55 for 10 to 15 (so 10 becomes 'A') and 48 for 0 to 9 (so 0 becomes '0').
            dst[dstOff] += dst[dstOff] > 9 ? 55 : 48;
        }
    }

    public static byte[] toHexAsciiBytes(byte[] src, int offset, int len,
                                         boolean fill) {
        byte[] dst = new byte[len];
        toHexAscii(src, offset, dst, 0, len, fill);
        return dst;
    }

    public static void fromHexAscii(byte[] src, int off, int len, byte[] dst,
                                    int dstOff, boolean fillLeftInOddLen) {
        // 85 marks that no high nibble is pending; no digit value computed below can reach it.
        byte tmp = 85;
        // An odd len with fill starts with a zero high nibble, so "123" gives 01 23; without fill
        // it gives 12 30.
        if ((len & 0x1) == 1 && fillLeftInOddLen) {
            tmp = 0;
        }

        for (int i = 0; i < len; i++, off++) {
            byte val = 0;
            // Characters below '0' give 0; letters are not range-checked.
            if ((src[off]) >= 97) {
                val = (byte) (src[off] - 97 + 10);
            } else if ((src[off]) >= 65) {
                val = (byte) (src[off] - 65 + 10);
            } else if ((src[off]) >= 48) {
                val = (byte) (src[off] - 48);
            }

            if (tmp == 85) {
                tmp = val;
            } else {
                dst[(dstOff++)] = (byte) (tmp << 4 | val);
                tmp = 85;
            }
        }

        // A leftover digit becomes the high nibble of a final byte.
        if (tmp != 85) {
            dst[(dstOff++)] = (byte) (tmp << 4);
        }
    }

    public static byte[] fromHexAsciiBytes(byte[] src, int offset, int len,
                                           boolean fill) {
        // (len+1)/2 bytes cover both the padded and unpadded odd cases.
        byte[] dst = new byte[(len + 1) / 2];
        fromHexAscii(src, offset, len, dst, 0, fill);
        return dst;
    }

    public static String toHexString(byte[] buf, int len) {
        if (buf == null) return null;
        final char[] HEXDIGITS = "0123456789abcdef".toCharArray();
        StringBuilder result = new StringBuilder(2 * len);
        for (int i = 0; i < len; i++) {
            result.append(HEXDIGITS[((buf[i] >> 4) & 0x0f)]);
            result.append(HEXDIGITS[(buf[i] & 0x0f)]);
        }
        // The output is uppercase, e.g. {0x0a} gives "0A".
        return result.toString().toUpperCase();
    }

}
