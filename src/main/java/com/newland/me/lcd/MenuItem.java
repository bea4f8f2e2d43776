/*
 * Holds one node of a menu tree together with its level string; MenuUpdateRequest uses these to
 * flatten the tree into its menu payload.
 */
package com.newland.me.lcd;

import com.newland.mtype.module.common.lcd.menu.Menu;

class MenuItem {

    String menuName;
    String eCode;
    String level;
    boolean hasChildren;
    Menu menu;

    /**
     * The name, eCode and child flag are read from the menu once, here. MenuUpdateRequest passes a
     * null level only for the root.
     */
    MenuItem(String level, Menu menu) {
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
