package com.dralero.mid.inf;

import android.graphics.Bitmap;

/**
 * 打印
 *
 */
public interface PrinterDevInf {
	/**
	 * Barcode type constants, consecutive codes 0x41 through 0x49, matching the int barType taken
	 * by printBarCode.
	 */
	public static final int BARCODE_TYPE_UPCA = 0x41;
	public static final int BARCODE_TYPE_UPCE = 0x42;
	public static final int BARCODE_TYPE_JAN13 = 0x43;
	public static final int BARCODE_TYPE_JAN8 = 0x44;
	public static final int BARCODE_TYPE_CODE39 = 0x45;
	public static final int BARCODE_TYPE_ITF = 0x46;
	public static final int BARCODE_TYPE_CODEBAR = 0x47;
	public static final int BARCODE_TYPE_CODE93 = 0x48;
	public static final int BARCODE_TYPE_CODE128 = 0x49;
	/**
	 * 打印初始化
	 * @throws Exception
	 */
	public void open()throws Exception;
	
	/**
	 * 打印（包括文字和条形码）
	 * @param data
	 * @throws Exception
	 */
	public void print(byte[] data)throws Exception;
	
	/**
	 * 打印（包括文字和条形码）
	 * @param data
	 * @param charSet 字符编码	
	 * @throws Exception
	 */
	public void print(byte[] data,byte[] charSet)throws Exception;
	
	public void printExtend(byte[] data,byte[] bookMark)throws Exception;
	
	/**
	 * Overload without the bookmark array.
	 */
	public void printExtend(byte[] data)throws Exception;
	
	/**
	 * 发送指令
	 * @param cmd
	 * @throws Exception
	 */
	public void sendCmd(byte[] cmd)throws Exception;
	
	/**
	 * 查询打印状态
	 * @throws Exception
	 */
	public void getPrintState()throws Exception;
	
	/**
	 * 打印图片
	 * @param bitmap
	 * @throws Exception
	 */
	public void printBMP(Bitmap bitmap)throws Exception;
	
	/**
	 * Overload that adds an int line distance; printBMPFast takes the same pair.
	 */
	public void printBMP(Bitmap bitmap,int lineDistance)throws Exception;
	/**
	 * 打印大图片(图片打印起始位置为X轴中心点)
	 * @param bm
	 * @param flag true--整图打印;false--图片下边沿打印
	 * @throws Exception
	 */
	public void printLargeBMP(Bitmap bm,boolean flag)throws Exception;
	
	public void printBMP(int x,int y,int mode,Bitmap bitmap)throws Exception;
	
	/**
	 * Type, size and human-readable text position are separate ints here. The byte-array overload
	 * below carries no separate type or size.
	 */
	public void printBarCode(int barType,int width,int height,int hriPosition,String barCodeData)throws Exception;
	
	public void printBarCode(byte[] barCodeData)throws Exception;

	public void printBMPFast(Bitmap bitmap,int lineDistance)throws Exception;
	/**
	 * 结束打印
	 * @throws Exception
	 */
	public void close()throws Exception;
	
	/**
	 * 设置打印动作的等待超时时间
	 * @param timeout
	 */
	public void setWaitingTimeout(int timeout)throws Exception;
}
