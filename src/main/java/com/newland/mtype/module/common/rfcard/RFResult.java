/*
 * Result of powering on a contactless card, giving the detected card type.
 */
package com.newland.mtype.module.common.rfcard;

/**
 * 非接卡上电结果
 */
public interface RFResult {

	RFCardType getQpCardType();
}
