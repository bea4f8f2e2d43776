/*
 * Sends a Color as its RGB565 value through the two-byte integer codec.
 */
package com.newland.me.module.serializer;

import com.newland.mtype.module.common.lcd.Color;

/**
 * 颜色字段，两字节 RGB565
 */
public class ColorCodec extends CoordinateCodec {

    @Override
    public byte[] serialize(Object obj) throws Exception {
        // For example, RGB565 value 0xF800 is written as bytes 0xF8 0x00.
        return super.serialize(((Color) obj).getRgb565());
    }

    @Override
    public Object deserialize(byte[] data, int offset, int length) throws Exception {
        // Reads the integer back first, then wraps it in a new Color.
        return new Color((Integer) super.deserialize(data, offset, length));
    }
}
