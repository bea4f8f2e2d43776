/*
 * Binder interface for the printer service: text, barcode, QR code, image and raw byte output,
 * page and margin setup, text measurement, and registration of an EventCallback. PrintServiceStub
 * assigns each method a transaction code and reads its arguments in declaration order.
 */
package com.renletro.print;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 打印服务
 * 
 */
public interface PrintService extends IInterface {

	/**
	 * 注册事件回调
	 */
	void registerCallback(EventCallback cb) throws RemoteException;

	/**
	 * 打印文字
	 */
	void printText(String text, int flag, int alignment, int offset, int space)
			throws RemoteException;

	/**
	 * Sent as transaction code 6; the stub reads back a single int.
	 */
	public void setAlignment(int alignment) throws RemoteException;

	/**
	 * Code 7: the stub reads the byte array, then the int off, and passes both on unchanged.
	 */
	public void writeRaw(byte b[], int off) throws RemoteException;

	public void printLine(String text) throws RemoteException;

	/**
	 * 切走纸
	 */
	void cutPaper() throws RemoteException;

	/**
	 * 打印条码
	 * 
	 * @param width
	 *            条码宽度
	 * @throws RemoteException
	 */
	void printBarcode(String barcode, int barcodeType, int width)
			throws RemoteException;

	/**
	 * Only the path string crosses the binder, as code 9.
	 */
	public void printImage(String filePath) throws RemoteException;

	/**
	 * 二维码打印
	 * 
	 * @throws RemoteException
	 */
	public void printQrCode(String data, int x, int y, int module_size)
			throws RemoteException;

	/**
	 * 打印页面的开始
	 */
	public void beginPage() throws RemoteException;

	/**
	 * 打印页面的结束
	 */
	public void finishPage() throws RemoteException;

	/**
	 * 写入图片流
	 */
	public void writeBitmap(byte b[], int len) throws RemoteException;

	/**
	 * 写入数据并返回发送状态
	 */
	public int writeRawWithStatus(byte b[], int len) throws RemoteException;

	/**
	 * 重置打印机
	 */
	public void reset() throws RemoteException;

	/**
	 * 设置缩放比例
	 */
	public void setScale(double Scale) throws RemoteException;

	/**
	 * 按照指定的长度剪切文字
	 */
	public int[] measureText(String text, int x, int y, int w)
			throws RemoteException;

	/**
	 * 计算单个字符串的宽度
	 */
	public int getStringWidth(String s) throws RemoteException;
	
	// 设置页面的边距
	public void setMargins(float left, float right) throws RemoteException;

	/**
	 * Code 16, with no arguments.
	 */
	public void flush() throws RemoteException;

	/**
	 * Code 17; the result comes back as an int, 1 for true.
	 */
	public boolean isSupported(String info) throws RemoteException;

}
