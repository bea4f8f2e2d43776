/*
 * Serial port parity setting; None is the only value defined.
 */
package com.newland.mtypex.k21;

/**
 * 串口校验位
 */
public enum Parity {
	None
}
