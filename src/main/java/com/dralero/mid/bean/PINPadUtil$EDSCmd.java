package com.dralero.mid.bean;

import com.dralero.dev.pinpad.EDSCmd;

/**
 * 加解密并存储命令：即设备层的EDSCmd
 */
public class PINPadUtil$EDSCmd extends EDSCmd {
}
