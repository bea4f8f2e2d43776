package com.dralero.mid.inf;

/**
 * 开启密码键盘的普通键盘模式
 *
 */
public interface PINPadGlobalNorKeyUtilInf {

	/**
	 * 开启普通键盘模式
	 *
	 * @throws Exception
	 */
	public void openPinpadKeyboard() throws Exception;

	/**
	 * 关闭普通键盘模式
	 *
	 * @throws Exception
	 */
	public void closePinpadKeyboard() throws Exception;

	/**
	 * 获取密码键盘的状态
	 *
	 * @return 1-普通键盘,0-加密密码键盘
	 * @throws Exception
	 */
	public int pinpadKeyboardState() throws Exception;
	
}
