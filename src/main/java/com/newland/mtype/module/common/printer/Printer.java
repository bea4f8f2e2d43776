/*
 * Defines the printer module contract: setup (init, status check, font library, line spacing,
 * density, font and threshold settings), paper feed, and several print overloads for bitmaps,
 * text, or a PrintContext with raw bytes. Each print call takes a timeout with its own TimeUnit,
 * and most return a PrinterResult. The interface extends Module, so a printer is also a device
 * module.
 */
package com.newland.mtype.module.common.printer;

import android.graphics.Bitmap;

import com.newland.mtype.Module;

import java.util.concurrent.TimeUnit;

public interface Printer extends Module {
	/**
	 * 初始化打印模块
	 */
	void init();

	/**
	 * 判断打印机是否已经硬件可用
	 */
	PrinterStatus getStatus();

	/**
	 * 打印机走纸
	 */

	void paperThrow(ThrowType type, int len);

	/**
	 * 设置字库
	 */

	void setWordStock(WordStockType type);

	/**
	 * 设置相邻两行间的间距
	 */

	void setLineSpace(int lineSpace);

	/**
	 * 设置打印浓度
	 */

	void setDensity(int density);

	/**
	 * 按设置顺序应用字体到后续打印
	 */

	void setFontType(LiteralType literalType, FontSettingScope scope, FontType type);

	/**
	 * 调用系统打印机打印图片
	 *
	 * @param bitmap
	 *            位图BLOCK
	 */

	void print(Bitmap bitmap, long timeout, TimeUnit timeUnit);

	/**
	 * 打印位图
	 */

	public PrinterResult print(int value, Bitmap bitmap, long timeout, TimeUnit timeUnit);

	/**
	 * 打印文字
	 */

	public PrinterResult print(String context, long timeout, TimeUnit timeUnit);

	/**
	 * 按指令表打印
	 */

	public PrinterResult print(PrintContext pc, byte[] printData, long timeout, TimeUnit timeUnit);

	
	/**
	 * Takes the same kind of inputs as the PrintContext print overload (a context, a byte array
	 * named compress and a timeout) and returns a PrinterResult.
	 */
	PrinterResult checkThenPrint(PrintContext printContext, byte[] compress, long timeout, TimeUnit timeUnit);

	/**
	 * Also pairs a PrintContext with a byte array and a timeout, returning a PrinterResult.
	 */
	PrinterResult printByScript(PrintContext printContext, byte[] bytes, long timeout, TimeUnit timeUnit);

	/**
	 * 设置位图打印二值化大小
	 * 
	 * @return 是否设置成功
	 */
	Boolean setBitmapThreshold(int pIntThreshold);

	/**
	 * 打印位图是否自动适配黑度
	 */
	void autoSetThreshold(boolean pBooleanAuto);

}
