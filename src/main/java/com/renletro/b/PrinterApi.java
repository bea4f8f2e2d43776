package com.renletro.b;

/**
 * 磁条卡读卡器
 */
public interface PrinterApi {
	/**
	 * 读取二磁道数据
	 * 
	 * @return 二磁道数据，无卡或解码失败返回null
	 */
	public String readCard();
}
