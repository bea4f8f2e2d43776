/*
 * Package-private callback with one method, receiving each cut bitmap in turn.
 */
package com.dralero.mid.util;

import android.graphics.Bitmap;

/**
 * 切图回调：BitMapHandler每切出一块图片回调一次
 */
interface CallBack {
	void onNewImageCutted(Bitmap bmp);
}
