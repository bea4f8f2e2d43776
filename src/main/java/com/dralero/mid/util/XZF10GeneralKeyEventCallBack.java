package com.dralero.mid.util;

/**
 * XZF10密码键盘通用按键事件回调
 */
public interface XZF10GeneralKeyEventCallBack {
}
