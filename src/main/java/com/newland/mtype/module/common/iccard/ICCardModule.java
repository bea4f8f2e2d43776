package com.newland.mtype.module.common.iccard;

import com.newland.mtype.Module;

import java.util.concurrent.TimeUnit;

/**
 * IC卡读卡模块
 */
public interface ICCardModule extends Module {

	/**
	 * 卡片上电
	 * @return 卡片复位应答(ATR)
	 */
	byte[] powerOn(ICCardSlot slot, ICCardType cardType);

	/**
	 * 发送一条 APDU 指令
	 * @return 卡片应答，含状态字
	 */
	byte[] call(ICCardSlot slot, ICCardType cardType, byte[] req, long timeout, TimeUnit unit);

	/**
	 * 卡片下电
	 */
	void powerOff(ICCardSlot slot, ICCardType cardType);
}
