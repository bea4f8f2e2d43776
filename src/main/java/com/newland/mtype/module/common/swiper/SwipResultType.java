/*
 * Swipe outcome: success, or a failed swipe.
 */
package com.newland.mtype.module.common.swiper;

/**
 * 刷卡结果类型
 */
public enum SwipResultType {
	SUCCESS, SWIP_FAILED
}
