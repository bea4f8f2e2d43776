package com.dralero.mid.bean;

import com.dralero.dev.pinpad.GetMacCmd;

/**
 * 计算MAC命令：即设备层的GetMacCmd
 */
public class PINPadUtil$GetMacCmd extends GetMacCmd {
}
