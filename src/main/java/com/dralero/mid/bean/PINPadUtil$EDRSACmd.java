package com.dralero.mid.bean;

import com.dralero.dev.pinpad.EDRSACmd;

/**
 * RSA加解密命令：即设备层的EDRSACmd
 */
public class PINPadUtil$EDRSACmd extends EDRSACmd {
}
