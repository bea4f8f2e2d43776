/*
 * K21 swiper that can also compute track data from second and third tracks the caller supplies,
 * using a PIN working key and an algorithm.
 */
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.module.common.pin.WorkingKey;

/**
 * K21 磁条卡模块：可由调用者给出的二、三磁道计算磁道数据
 */
public interface K21Swiper extends Swiper {

	SwipResult calculateTrackData(String track2, String track3, WorkingKey pinKey, MSDAlgorithm msdAlgorithm);
}
