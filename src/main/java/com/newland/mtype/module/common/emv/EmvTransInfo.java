/*
 * Adds the device's step result and the card's reader module to the card data.
 */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.ModuleType;

/**
 * EMV 交易信息：设备每步的执行结果、读卡模块，以及卡片数据
 */
public class EmvTransInfo extends EmvCardInfo {
	/**
	 * Boxed, so null means the device has not yet reported a result.
	 */
	private Integer executeRslt;
	private ModuleType openCardType;

	public Integer getExecuteRslt() {
		return executeRslt;
	}

	public void setExecuteRslt(Integer executeRslt) {
		this.executeRslt = executeRslt;
	}

	public ModuleType getOpenCardType() {
		return openCardType;
	}

	public void setOpenCardType(ModuleType openCardType) {
		this.openCardType = openCardType;
	}
}
