package com.renletro.b;

import com.renletro.api.Alignment;
import com.renletro.api.FontSize;
import com.renletro.api.FontStyle;

/**
 * 点阵打印机
 */
public interface CardInfo extends PrinterCallback {
	/**
	 * 打印文字，提交后才打印
	 */
	public void printText(String text, FontSize size, Alignment alignment, FontStyle style);

	/**
	 * 提交打印
	 */
	public void submitPrint();
}
