/*
 * Opens several card-reading modules at once and waits for a card. It can do this synchronously or
 * report to a listener, and the wait can be cancelled.
 */
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.rfcard.RFCardType;

import java.util.concurrent.TimeUnit;

/**
 * 读卡器：同时打开若干读卡模块，等待刷卡、插卡或挥卡
 */
public interface CardReader extends Module {

	/**
	 * Gives the modules this reader can open, as candidates for the subModule argument of
	 * openCardReader.
	 */
	ModuleType[] getSupportCardReaderModule();

	/**
	 * Closes the reader, which is distinct from cancelCardRead, the call that stops a pending
	 * wait.
	 */
	void closeCardReader();

	/**
	 * 取消正在等待的读卡
	 */
	void cancelCardRead();

	/**
	 * @return 最近一次读卡响应的读卡模块
	 */
	ModuleType[] getLastReaderTypes();

	/**
	 * @return 读卡结果；取消时返回 null
	 */
	OpenCardReaderResult openCardReader(String accountMask, ModuleType[] subModule, RFCardType[] rfcardTypes,
			boolean openEmvFirst, boolean manualInput, long timeout, TimeUnit timeunit);

	/**
	 * 结果以 OpenCardReaderEvent 通知监听器
	 */
	void openCardReader(String accountMask, ModuleType[] subModule, RFCardType[] rfcardTypes, boolean openEmvFirst,
			boolean manualInput, long timeout, TimeUnit timeunit, DeviceEventListener listener);
}
