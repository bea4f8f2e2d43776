/*
 * Selects which of the three magnetic tracks a read returns.
 */
package com.newland.mtype.module.common.swiper;

/**
 * 要读的磁道
 */
public enum SwiperReadModel {
	READ_FIRST_TRACK, READ_SECOND_TRACK, READ_THIRD_TRACK
}
