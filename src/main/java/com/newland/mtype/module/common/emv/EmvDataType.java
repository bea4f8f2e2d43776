/*
 * Selects which last-trade record fetchLastTradeInfo returns.
 */
package com.newland.mtype.module.common.emv;

/**
 * 上一笔交易数据的来源：接触或非接交易
 */
public enum EmvDataType {
	CONTACT, CONTACTLESS
}
