/*
 * Menu node: a name, a code, leaf and root flags, and an untyped submenu list.
 */
package com.newland.mtype.module.common.lcd.menu;

import java.util.List;

/**
 * 菜单项
 */
public interface Menu {

	String getMenuName();

	String getECode();

	boolean isLeaf();

	boolean isRoot();

	List getSubMenu();
}
