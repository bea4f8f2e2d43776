/*
 * Reads and writes a byte[] field as its raw bytes.
 */
package com.newland.me.module.serializer;

import com.newland.mtypex.serializer.FieldSerializer;

import java.util.Arrays;

/**
 * 字节数组字段，原样收发
 */
public class BytesCodec implements FieldSerializer {

    @Override
    public byte[] serialize(Object obj) throws Exception {
        // Clones so that later changes to the field cannot alter bytes already handed out for
        // sending.
        return ((byte[]) obj).clone();
    }

    @Override
    public Object deserialize(byte[] data, int offset, int length) throws Exception {
        // Copies exactly length bytes starting at offset.
        return Arrays.copyOfRange(data, offset, offset + length);
    }
}
