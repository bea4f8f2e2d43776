/*
 * Immutable screen coordinate made of x and y, with no range checks on either.
 */
package com.newland.mtype.module.common.lcd;

/**
 * 屏幕上的点
 */
public class Point {
	private final int x;
	private final int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
