/*
 * Screen colour held as one RGB565 value, stored and returned unchanged.
 */
package com.newland.mtype.module.common.lcd;

/**
 * 屏幕颜色，RGB565
 */
public class Color {
	private final int rgb565;

	public Color(int rgb565) {
		this.rgb565 = rgb565;
	}

	public int getRgb565() {
		return rgb565;
	}
}
