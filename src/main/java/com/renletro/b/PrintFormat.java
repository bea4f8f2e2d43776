/*
 * Image positions, sent as ordinals: LEFT is 0, CENTER is 1 and RIGHT is 2.
 */
package com.renletro.b;

/**
 * 图片打印位置，以序号发送给打印服务
 */
public enum PrintFormat {
	LEFT, CENTER, RIGHT
}
