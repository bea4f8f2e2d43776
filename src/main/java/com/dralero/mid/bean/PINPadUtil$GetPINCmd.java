package com.dralero.mid.bean;

import com.dralero.dev.pinpad.GetPinCmd;

/**
 * 获取PIN命令：即设备层的GetPinCmd
 */
public class PINPadUtil$GetPINCmd extends GetPinCmd {
}
