package com.newland.mtype.module.common.lcd;

/**
 * 显示模式。一字节编码，按序号
 */
public enum DispType {
}
