package com.pos.sdk.utils;

import com.pos.sdk.PosConstants;
import com.pos.sdk.PosLog;

/**
 * Hex and byte-order helpers shared by the SDK's models and managers.
 */
public class PosUtils
{
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex of the whole array; null for a null array.
     */
    public static String bytesToHexString(byte[] src)
    {
        return (src == null) ? null : bytesToHexString(src, 0, src.length);
    }

    /**
     * Upper-case hex of len bytes from offset; null for a null array.
     */
    public static String bytesToHexString(byte[] src, int offset, int len)
    {
        if (src == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = offset; i < offset + len; i++)
        {
            sb.append(HEX[(src[i] >> 4) & 0x0F]).append(HEX[src[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Logs the SDK version a manager was built with; called once by each manager.
     */
    public static void checkVersion(String tag)
    {
        if (PosConstants.DEBUG)
        {
            PosLog.d(tag, "POS SDK version " + PosConstants.SDK_VERSION);
        }
    }

    /** Two bytes, most significant first. */
    public static byte[] shortToBytesBe(short value)
    {
        return new byte[] { (byte) (value >> 8), (byte) value };
    }

    /** Four bytes, most significant first. */
    public static byte[] intToBytesBe(int value)
    {
        return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
    }
}
