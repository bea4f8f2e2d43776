/*
 * Serial port stop bits; One is the only value defined.
 */
package com.newland.mtypex.k21;

/**
 * 串口停止位
 */
public enum StopBits {
	One
}
