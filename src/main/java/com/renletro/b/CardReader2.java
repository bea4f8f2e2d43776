package com.renletro.b;

import android.content.Context;

import com.renletro.carderror.CardException;

/**
 * <p>
 * 类名: CardReader2.java
 * </p>
 * <p>
 * 描述: 读卡器接口
 * </p>
 *
 */
public interface CardReader2 {
	/**
	 * 启动
	 * 
	 * @param mContext
	 * @param rc
	 */
	public void startReader(Context mContext, ReaderContext rc);

	/**
	 * 读卡器读卡
	 * 
	 * @return 返回读卡信息
	 * @throws CardException
	 */
	public CardInfo readCard() throws CardException;

	/**
	 * 获取读卡器状态
	 * 
	 * @throws CardException
	 */
	public PrinterApi getStatus() throws CardException;

	/**
	 * 获取版本号
	 * 
	 * @return 成功 返回读卡器版本号 String
	 * @throws CardException
	 */
	public String getVersion() throws CardException;
}
