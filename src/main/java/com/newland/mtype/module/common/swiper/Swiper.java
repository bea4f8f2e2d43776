/*
 * Magnetic card module that reads the chosen tracks either in plain form or encrypted with a PIN
 * working key and an algorithm. One overload also takes source data.
 */
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.Module;
import com.newland.mtype.module.common.pin.WorkingKey;

/**
 * 磁条卡读卡模块
 */
public interface Swiper extends Module {

	SwipResult readPlainResult(SwiperReadModel[] swiperReadTypes);

	SwipResult readEncryptResult(SwiperReadModel[] swiperReadTypes, WorkingKey pinKey, MSDAlgorithm encryptAlgorithm);

	SwipResult readEncryptResult(SwiperReadModel[] swiperReadTypes, WorkingKey pinKey, byte[] sourceData,
			MSDAlgorithm encryptAlgorithm);
}
