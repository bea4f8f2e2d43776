/*
 * Reads and writes a Byte field as one byte.
 */
package com.newland.me.module.serializer;

import com.newland.mtypex.serializer.FieldSerializer;

/**
 * 单字节字段
 */
public class ByteCodec implements FieldSerializer {

    @Override
    public byte[] serialize(Object obj) throws Exception {
        // A value that is not a Byte throws ClassCastException here.
        return new byte[]{(Byte) obj};
    }

    @Override
    public Object deserialize(byte[] data, int offset, int length) throws Exception {
        // Returns the byte boxed as a Byte; length is ignored.
        return data[offset];
    }
}
