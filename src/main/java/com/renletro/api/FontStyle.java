/*
 * Font styles, sent as ordinals: NORMAL is 0 and BOLD is 1.
 */
package com.renletro.api;

/**
 * 字体样式，以序号发送给打印服务
 */
public enum FontStyle {
	NORMAL, BOLD
}
