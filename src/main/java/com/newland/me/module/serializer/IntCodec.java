/*
 * Converts an Integer field to and from width bytes, high byte first. Subclasses pick the width
 * through the protected constructor.
 */
package com.newland.me.module.serializer;

import com.newland.mtypex.serializer.FieldSerializer;

/**
 * 整数字段，高位在前；本类为四字节，子类给出其它宽度
 */
public class IntCodec implements FieldSerializer {
    private final int width;

    public IntCodec() {
        this(4);
    }

    protected IntCodec(int width) {
        this.width = width;
    }

    @Override
    public byte[] serialize(Object obj) throws Exception {
        int value = (Integer) obj;
        byte[] b = new byte[width];
        // Fills from the last byte backward, shifting 8 bits each time. Width 2 with 0x12345 gives
        // 0x23 0x45, so bits above the width are dropped.
        for (int i = width - 1; i >= 0; i--, value >>= 8) {
            b[i] = (byte) value;
        }
        return b;
    }

    @Override
    public Object deserialize(byte[] data, int offset, int length) throws Exception {
        // Uses the caller's length, not width. Bytes 0x01 0xFF give 0x01FF, and masking with 0xff
        // stops sign extension. Four bytes with the top bit set give a negative int.
        int value = 0;
        for (int i = offset; i < offset + length; i++) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }
}
