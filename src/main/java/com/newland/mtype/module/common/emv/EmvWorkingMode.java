package com.newland.mtype.module.common.emv;

/**
 * EMV 工作模式
 */
public enum EmvWorkingMode {
	GENERAL
}
