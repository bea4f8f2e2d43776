/*
 * Hex helpers that parse a hex string into bytes and print bytes as plain or space-separated
 * uppercase hex. There is also a linear search for one byte value.
 */
package com.renletro.emv2;

public class HexUtil2 {
    private static char hexDigitValue(char digit) {
        if (digit >= '0' && digit <= '9')
            return (char) (digit - '0');

        if (digit >= 'A' && digit <= 'F')
            return (char) (digit - 'A' + 10);

        if (digit >= 'a' && digit <= 'f')
            return (char) (digit - 'a' + 10);

        // 0xFFFF marks a non-hex character; hexStringToBytes does not check for it, so such input
        // yields a byte taken from the low eight bits of the sum.
        return 0xFFFF;
    }

    public static byte[] hexStringToBytes(String hexString, int hexLen) {
        // Odd lengths return null; only the first hexLen characters are read.
        if (hexLen % 2 > 0)
            return null;

        byte[] retbuf = new byte[hexLen / 2];

        char nibbleH, nibbleL;
        for (int i = 0, j = 0; i < hexLen; i += 2) {
            nibbleH = hexDigitValue(hexString.charAt(i));
            nibbleL = hexDigitValue(hexString.charAt(i + 1));
            retbuf[j++] = (byte) (nibbleH * 16 + nibbleL);
        }

        return retbuf;
    }

    public static String bytesToHex(byte[] buf, int offset, int len) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // Gives two digits per byte, e.g. 0x0A gives "0A".
            result.append(Integer.toHexString((buf[(i + offset)] & 0xF0) >> 4));
            result.append(Integer.toHexString(buf[(i + offset)] & 0xF));
        }
        return result.toString().toUpperCase();
    }

    public static String bytesToSpacedHex(byte[] bytes, int len) {
        String[] strHex = new String[len];
        int[] hex = new int[len];
        StringBuilder sb = new StringBuilder();

        // Each byte gets two digits and a trailing space, so {0x01,0xAB} gives "01 AB ", ending
        // with a space.
        for (int i = 0; i < len; ++i) {
            hex[i] = bytes[i] & 255;
            strHex[i] = Integer.toHexString(hex[i]);
            if (strHex[i].length() < 2) {
                strHex[i] = "0" + strHex[i];
            }

            sb.append(strHex[i]);
            sb.append(" ");
        }

        return new String(sb).toUpperCase();
    }

    public static boolean containsByte(byte[] bytes, byte value) {
        for (int index = 0; index < bytes.length; index++) {
            if (bytes[index] == value) {
                return true;
            }
        }

        return false;
    }

}
