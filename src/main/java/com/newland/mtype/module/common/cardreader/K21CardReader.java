/*
 * Adds two listener-only reads: one without RF card types, and one that also checks track data in
 * the given swipe read models.
 */
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.swiper.SwiperReadModel;

import java.util.concurrent.TimeUnit;

/**
 * K21 读卡器：读卡过程中的事件和结果以 K21CardReaderEvent 通知监听器
 */
public interface K21CardReader extends CardReader {

	/**
	 * Same as the listener form in CardReader, but without the RF card type array.
	 */
	void openCardReader(String accountMask, ModuleType[] subModule, boolean openEmvFirst, boolean manualInput,
			long timeout, TimeUnit timeunit, DeviceEventListener listener);

	/**
	 * Adds the SwiperReadModel array for the track data check; results still come to the listener.
	 */
	void openCardReaderAndCheckTrackData(String accountMask, ModuleType[] subModule, boolean openEmvFirst,
			SwiperReadModel[] qpreadModes, long timeout, TimeUnit timeunit, DeviceEventListener listener);
}
