/*
 * Fixes the integer codec at two bytes, high byte first.
 */
package com.newland.me.module.serializer;

/**
 * 两字节整数字段（坐标、长度）
 */
public class CoordinateCodec extends IntCodec {

    public CoordinateCodec() {
        super(2);
    }
}
