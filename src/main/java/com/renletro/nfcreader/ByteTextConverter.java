/*
 * Turns the whole byte array into hexadecimal text with HexUtil2.
 */
package com.renletro.nfcreader;

import com.renletro.ba.HexUtil2;

/**
 * 把原始身份证数据写成十六进制文本
 */
public class ByteTextConverter {
    public static String convert(byte[] data) {
        return HexUtil2.bytesToHex(data, 0, 0, data.length);
    }
}
