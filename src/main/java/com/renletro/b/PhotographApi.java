/*
 * Camera capture settings, with results delivered through a ResultListener.
 */
package com.renletro.b;

/**
 * 拍照
 */
public interface PhotographApi {
	/**
	 * 设置拍照结果回调
	 */
	public void setListener(ResultListener listener);

	public void setFlashEnabled(boolean enabled);

	public void setShutterSound(boolean enabled);
}
