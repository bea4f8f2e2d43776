/*
 * Reads and writes a Boolean field as one byte.
 */
package com.newland.me.module.serializer;

import com.newland.mtypex.serializer.FieldSerializer;

/**
 * 布尔字段，一个字节：1 为真，0 为假
 */
public class BooleanCodec implements FieldSerializer {

    @Override
    public byte[] serialize(Object obj) throws Exception {
        // Unboxing a null obj throws NullPointerException.
        return new byte[]{(byte) ((Boolean) obj ? 1 : 0)};
    }

    @Override
    public Object deserialize(byte[] data, int offset, int length) throws Exception {
        // Any nonzero byte reads as true; only data[offset] is read and length is ignored.
        return data[offset] != 0;
    }
}
