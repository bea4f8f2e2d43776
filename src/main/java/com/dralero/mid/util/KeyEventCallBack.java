package com.dralero.mid.util;

/**
 * 密码键盘按键事件回调
 */
public interface KeyEventCallBack {
}
