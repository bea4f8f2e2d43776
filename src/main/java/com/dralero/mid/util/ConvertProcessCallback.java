/*
 * Turns each cut bitmap into printer bytes for the owning handler: grey conversion, then upright
 * or upside-down packing, then caching and waking any waiting reader.
 */
package com.dralero.mid.util;

import android.graphics.Bitmap;

/**
 * 把切出的每块图片转成打印数据放入缓存，并唤醒等待next()的线程
 */
class ConvertProcessCallback implements CallBack {
	private final ConvertProcess process;

	ConvertProcessCallback(ConvertProcess process) {
		this.process = process;
	}

	@Override
	public void onNewImageCutted(Bitmap bmp) {
		BitMapHandler owner = process.owner;
		int[][] pixData = owner.convertImageToGray(bmp);
		byte[] data = owner.isUpsetdown ? owner.convertToPrinterDataUpsetdown(pixData, owner.printMode)
				: owner.convertToPrinterData(pixData);
		// Cache before releasing the lock, so a woken reader finds the new data.
		owner.sCaches.add(data);
		owner.releaseLocker();
	}
}
