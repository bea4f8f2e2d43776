/*
 * Wraps bytes into frames and unwraps them with FrameCipher under a fixed key string. buildFrame
 * encrypts raw and writes a start marker, a length and an end marker around it in outBuffer.
 * encryptFrame runs FrameCipher's decrypt and copies the result into out. Both report the length
 * through outLen[0] and return 0, and the caller must size the output array. The Alt methods only
 * delegate.
 */
package com.renletro.frame;

public class FrameCodec {

    // Frame layout: 0xA0, 2-byte little-endian total length, encrypted body, 0xB0
    public static int buildFrame(byte[] raw, short tag, byte[] outBuffer, short[] outLen, int direction) {
        byte[] encrypted = new FrameCipher().encrypt(raw, "FRAME_KEY_PLACEHOLDER".getBytes());
        // Four bytes are added for the start marker, the two length bytes and the end marker. For
        // example, 10 encrypted bytes give 14, with the end marker at index 13. Above 32767 the
        // short stored in outLen turns negative.
        int totalLen = encrypted.length + 4;
        byte[] sizeBuffer = new byte[2];
        // The little-endian form puts the low byte first, so copying its first two bytes writes a
        // 16-bit little-endian length; 14 becomes 0x0E 0x00.
        byte[] sizeBytes = toBytes(totalLen, false);
        outBuffer[0] = -96;
        System.arraycopy(sizeBytes, 0, outBuffer, 1, 2);
        System.arraycopy(encrypted, 0, outBuffer, 3, encrypted.length);
        outBuffer[totalLen - 1] = -80;
        outLen[0] = (short) totalLen;
        return 0;
    }

    public static int encryptFrame(byte[] in, short len, byte[] out, short[] outLen, int flag) {
        byte[] decrypted = new FrameCipher().decrypt(in, "FRAME_KEY_PLACEHOLDER".getBytes());
        System.arraycopy(decrypted, 0, out, 0, decrypted.length);
        outLen[0] = (short) decrypted.length;
        return 0;
    }

    public static void writeStartByte(byte marker) {
    }

    public static void writeEndByte(byte marker) {
    }

    public static void writeSeqByte(byte value) {
    }

    public static void writeCmdByte(byte value) {
    }

    public static void writeLengthByte(byte value) {
    }

    public static void writeHeader(byte[] header) {
    }

    public static void writePayload(byte[] payload) {
    }

    public static void writeChecksum(byte[] footer) {
    }

    public static void writeTrailerByte(byte marker) {
        writeEndByte(marker);
    }

    public static void writeLengthMark(byte value) {
        writeLengthByte(value);
    }

    public static void writeHeaderBytes(byte[] header) {
        writeHeader(header);
    }

    public static void writePayloadBytes(byte[] payload) {
        writePayload(payload);
    }

    public static int buildFrameAlt(byte[] raw, short tag, byte[] outBuffer, short[] outLen, int direction) {
        return buildFrame(raw, tag, outBuffer, outLen, direction);
    }

    public static int encryptFrameAlt(byte[] in, short len, byte[] out, short[] outLen, int flag) {
        return encryptFrame(in, len, out, outLen, flag);
    }

    public static byte[] toBytes(int value, boolean bigEndian) {
        byte[] buffer = new byte[4];
        int shift = 0;
        for (int i = 0; i < 4; i++) {
            // Negative shifts work because Java uses only the low five bits of an int shift count,
            // so -8, -16, -24 and -32 act as 24, 16, 8 and 0. For 0x01020304, big-endian gives {1,
            // 2, 3, 4} and little-endian gives {4, 3, 2, 1}.
            shift -= 8;
            if (bigEndian) {
                buffer[i] = (byte) (value >>> shift);
            } else {
                buffer[3 - i] = (byte) (value >>> shift);
            }
        }
        return buffer;
    }
}
