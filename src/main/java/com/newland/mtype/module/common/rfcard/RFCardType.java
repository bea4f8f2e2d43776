/*
 * Contactless card types: type A and type B.
 */
package com.newland.mtype.module.common.rfcard;

/**
 * 非接卡类型
 */
public enum RFCardType {
	ACARD, BCARD
}
