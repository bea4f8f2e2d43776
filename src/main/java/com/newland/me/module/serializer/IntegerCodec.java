/*
 * Fixes the integer codec at four bytes, the same width as the no-arg IntCodec.
 */
package com.newland.me.module.serializer;

/**
 * 四字节整数字段
 */
public class IntegerCodec extends IntCodec {

    public IntegerCodec() {
        super(4);
    }
}
