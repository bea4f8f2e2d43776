/*
 * Card type for IC card calls; only CPU cards are defined.
 */
package com.newland.mtype.module.common.iccard;

/**
 * IC卡类型
 */
public enum ICCardType {
	CPUCARD
}
