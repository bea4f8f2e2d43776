/*
 * Lets a caller register the listener that receives sonar data bytes.
 */
package com.renletro.b;

public interface SonarApi {
	/**
	 * 设置声波数据回调
	 */
	public void setListener(SonarListener listener);
}
