/*
 * Holds one node of a menu tree and its level string for SimpleMenuRequest. The name, eCode and
 * child flag are read from the menu once, in the constructor, and SimpleMenuRequest passes a null
 * level only for the root.
 */
package com.newland.me.lcd;

import com.newland.mtype.module.common.lcd.menu.Menu;

class SimpleMenuItem {

	String menuName;
	String eCode;
	String level;
	boolean hasChildren;
	Menu menu;

	SimpleMenuItem(String level, Menu menu) {
		this.level = level;
		this.menu = menu;
		this.menuName = menu.getMenuName();
		this.eCode = menu.getECode();
		this.hasChildren = !menu.isLeaf();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("menuref:[");
		builder.append("level:");
		builder.append(this.level + ",");
		builder.append("menu:");
		builder.append(this.menu + "]");
		return builder.toString();
	}
}
