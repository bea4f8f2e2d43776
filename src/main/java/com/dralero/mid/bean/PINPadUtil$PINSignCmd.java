package com.dralero.mid.bean;

import com.dralero.dev.pinpad.PINSignCmd;

/**
 * 固件签名认证命令：即设备层的PINSignCmd
 */
public class PINPadUtil$PINSignCmd extends PINSignCmd {
}
