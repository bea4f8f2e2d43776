/*
 * Text alignments, sent as ordinals, so reordering the constants changes their meaning.
 */
package com.renletro.api;

/**
 * 对齐方式，以序号发送给打印服务
 */
public enum Alignment {
	LEFT, CENTER, RIGHT
}
