package com.dralero.mid.util;

import com.dralero.dev.pinpad.PinPadManager;

/**
 * 密码键盘生产测试回调：即PinPadManager.ProduceTestCallBack
 */
public interface ProduceTestCallBack extends PinPadManager.ProduceTestCallBack {
}
