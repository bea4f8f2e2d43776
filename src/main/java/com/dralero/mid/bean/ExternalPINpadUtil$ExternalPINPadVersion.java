package com.dralero.mid.bean;

import com.dralero.dev.externalpinpad.ExternalPINpadUtil;

/**
 * 外置密码键盘版本信息：即设备层的ExternalPINpadUtil.ExternalPINPadVersion
 */
public class ExternalPINpadUtil$ExternalPINPadVersion extends ExternalPINpadUtil.ExternalPINPadVersion {
}
