package com.newland.mtype.module.common.lcd;

/**
 * 刷新模式。一字节编码，按序号
 */
public enum FlushType {
}
