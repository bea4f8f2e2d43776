package com.dralero.mid.util;

/**
 * 触摸屏开锁回调
 */
public interface ScreenOnTouchListsner {
}
