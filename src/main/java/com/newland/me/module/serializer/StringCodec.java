/*
 * Converts a String field to and from GBK bytes.
 */
package com.newland.me.module.serializer;

import com.newland.mtypex.serializer.FieldSerializer;

/**
 * 字符串字段，GBK 编码
 */
public class StringCodec implements FieldSerializer {

    @Override
    public byte[] serialize(Object obj) throws Exception {
        // Byte count varies with the text: ASCII characters take one byte each, and Chinese
        // characters usually two.
        return ((String) obj).getBytes("GBK");
    }

    @Override
    public Object deserialize(byte[] data, int offset, int length) throws Exception {
        // Decodes exactly length bytes from offset, so the caller must give the field's true byte
        // length.
        return new String(data, offset, length, "GBK");
    }
}
