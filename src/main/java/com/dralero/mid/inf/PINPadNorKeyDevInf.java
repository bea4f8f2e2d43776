package com.dralero.mid.inf;

import android.content.Context;

/**
 * 开启密码键盘的普通键盘模式
 *
 */
public interface PINPadNorKeyDevInf {

	/**
	 * 开启普通键盘模式
	 *
	 * @throws Exception
	 */
	public void openPinpadKeyboard(Context context, String type) throws Exception;

	/**
	 * 关闭普通键盘模式
	 *
	 * @throws Exception
	 */
	public void closePinpadKeyboard() throws Exception;
	
}
