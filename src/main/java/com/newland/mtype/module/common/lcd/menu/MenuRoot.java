package com.newland.mtype.module.common.lcd.menu;

/**
 * 菜单根，只容纳顶层菜单项
 */
public interface MenuRoot extends Menu {
}
