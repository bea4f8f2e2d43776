/*
 * Font sizes, sent as ordinals, so the order of the constants fixes each wire value.
 */
package com.renletro.api;

/**
 * 字体大小，以序号发送给打印服务
 */
public enum FontSize {
	SMALL, MEDIUM, LARGE
}
