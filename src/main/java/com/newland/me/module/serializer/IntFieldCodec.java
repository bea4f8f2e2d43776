/*
 * Fixes the integer codec at one byte, so only values 0 to 255 survive a round trip.
 */
package com.newland.me.module.serializer;

/**
 * 单字节整数字段
 */
public class IntFieldCodec extends IntCodec {

    public IntFieldCodec() {
        super(1);
    }
}
