package com.dralero.mid.bean;

/**
 * 服务器密码键盘事件监听
 */
public interface PINPadUtil$PINPadEventListener {
}
