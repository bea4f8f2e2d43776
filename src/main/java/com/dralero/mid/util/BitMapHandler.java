/*
 * Converts one image into a stream of print bands on a background task. setBitmapResouce scales
 * the source, the alignment and mode setters configure it, and process starts ConvertProcess,
 * which aligns, pads and cuts the image and then clears processing. A consumer loops on hasNext
 * and next, which remove byte arrays from the head of sCaches and block on locker while processing
 * is set and sCaches is empty. releaseLocker wakes those waiters. The packing methods turn a
 * [x][y] pixel grid into column-ordered or row-ordered raster bytes.
 */
package com.dralero.mid.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.dralero.mid.bean.PrintCmd;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/*
 * processor to handle bmp img, transpiling it into binary print data
 */

public class BitMapHandler {
	private static ByteArrayOutputStream bout;
	private static int UNIT = 1800;// bytes units
	/**
	 * As in the other converter, RGB_BLACK (-1) packs to 0 bits and RGB_WHITE (Color.BLACK) packs
	 * to 1 bits.
	 */
	private static int RGB_BLACK = -1;
	private static int RGB_WHITE = Color.BLACK;
	private static int MAX_WIDTH = 384;

	private boolean hasNext = false;

	private Bitmap mSrcBmp;

	ArrayList sCaches;

	private Object locker;

	private int align = 0;
	int printMode = PrintCmd.PRINT_BMP_MODE_DEFAULT;

	public BitMapHandler() {
		init();
	}

	private void init() {
		sCaches = new ArrayList();
		locker = new Object();
	}

	boolean isUpsetdown = true;

	public void setNewInterface() {
		isUpsetdown = false;
	}

	/**
	 * This must be called before process, which copies mSrcBmp; align and printMode are read on
	 * the background thread, so they must be set first too.
	 */
	public void setBitmapResouce(Bitmap bmp) {
		if (bmp == null) {
			throw new IllegalArgumentException("Print image should not be null");
		}
		this.mSrcBmp = zoomImage(bmp);
		hasNext = true;
	}

	public void setAlign(int aligin) {
		this.align = aligin;
	}

	public void setMode(int mode) {
		this.printMode = mode;
	}

	boolean processing = false;

	public void process() {
		processing = true;
		new ConvertProcess(this, mSrcBmp).execute();
	}

	public boolean hasNext() {

		// Recomputed on every call: it is true while conversion runs or while bands are still
		// queued.
		hasNext = processing || !sCaches.isEmpty();
		return hasNext;
	}

	/**
	 * Waits at most once, then checks again; it returns null if conversion ended without queuing
	 * another band.
	 */
	public byte[] next() {
		if (!hasNext())
			return null;
		if (sCaches.isEmpty()) {
			waitForNext();
		}
		if (!hasNext() || sCaches.isEmpty())
			return null;
		return (byte[]) sCaches.remove(0);
	}

	private void waitForNext() {
		// lock the thread
		synchronized (locker) {
			try {
				// The condition is checked under locker, so a notifyAll from releaseLocker cannot
				// slip in between the check and the wait.
				if (processing && sCaches.isEmpty()) {
					locker.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
	}

	final void releaseLocker() {
		synchronized (locker) {
			locker.notifyAll();
		}
	}

	/**
	 * column-ordered raster data (GS *)
	 */
	final byte[] convertToPrinterDataUpsetdown(int[][] pixData, int printmode) {
		// A 384x40 grid gives the header 0x1d 0x2a 48 5, followed by 384 * 5 = 1920 bytes, one
		// column at a time with the top dot in bit 0x80.
		bout = new ByteArrayOutputStream();
		int width = pixData.length;
		int height = pixData[0].length;

		byte widthByte = (byte) (width / 8);
		byte heightByte = (byte) (height / 8);

		bout.write(0x1d);
		bout.write(0x2a);
		bout.write(widthByte & 0xff);
		bout.write(heightByte & 0xff);

		int i = 0, j = 0, count = 0;
		for (i = 0; i < width; i++) {
			int bitCount = 0;
			int bitBoundary = 8;
			j = 0;
			count = 0;
			for (j = 0; j < height; j++) {
				int pixel = pixData[i][j];

				int R = (pixel >> 16) & 0xff;
				int G = (pixel >> 8) & 0xff;
				int B = pixel & 0xff;

				if (pixel == RGB_WHITE)
					count += (0x00000080 >> bitCount);// WHITE=>bit1
				if (++bitCount >= bitBoundary) { // cached enough bits
					bitCount -= bitBoundary;
					bout.write(count & 0xff);
					count = 0;
				}

			}
		}

		return bout.toByteArray();
	}

	/**
	 * row-ordered raster data (GS ,), followed by GS / 0
	 */
	final byte[] convertToPrinterData(int[][] pixData) {
		// Row order: each row gives width / 8 bytes with the leftmost dot in bit 0x80.
		bout = new ByteArrayOutputStream();
		int width = pixData.length;
		int height = pixData[0].length;

		byte widthByte = (byte) (width / 8);
		byte heightByte = (byte) (height / 8);

		bout.write(0x1d);
		bout.write(0x2c);
		bout.write(widthByte & 0xff);
		bout.write(heightByte & 0xff);

		int i = 0, j = 0, count = 0;
		for (j = 0; j < height; j++) {
			int bitCount = 0;
			int bitBoundary = 8;
			i = 0;
			count = 0;
			for (i = 0; i < width; i++) {
				int pixel = pixData[i][j];

				if (pixel == RGB_WHITE)
					count += (0x00000080 >> bitCount);// WHITE=>bit1
				if (++bitCount >= bitBoundary) { // cached enough bits
					bitCount -= bitBoundary;
					bout.write(count & 0xff);
					count = 0;
				}
			}
		}

		bout.write(0x1d);
		bout.write(0x2f);
		bout.write(0x0);

		return bout.toByteArray();
	}

	final void cutImage(Bitmap bimage, int mode, CallBack cb) {

		int mWidth = bimage.getWidth();// Width:widthInDot
		int mHeight = bimage.getHeight();

		// At 384 dots wide, 384 * 8 already exceeds 1800, so almost every image is cut. Bands are
		// 1800 / 384 * 8 = 32 rows: 100 rows gives bands of 32, 32, 32 and 4, and the last one is
		// padded to 8.
		if (mWidth * mHeight * 8 <= UNIT) {
			cb.onNewImageCutted(bimage);
			return;
		} else {

			int maxpiece;

			int piece = UNIT / mWidth * 8;

			maxpiece = (int) Math.ceil((double) mHeight / (double) piece);

			int h = 0;
			for (int i = 0; i < maxpiece; i++) {
				int mpiece = i != maxpiece - 1 ? piece
						: mHeight % piece == 0 ? piece : mHeight % piece;

				Bitmap temp = Bitmap.createBitmap(bimage, 0, h, mWidth, mpiece);

				Bitmap temp1 = imAdd(temp);

				h = h + mpiece;
				cb.onNewImageCutted(temp1);
			}

		}

	}

	final int[][] convertImageToGray(Bitmap bmp) {

		int width = bmp.getWidth();
		int height = bmp.getHeight();

		int[][] holder = new int[width][height];

		for (int i = 0; i < width; i++) {
			for (int k = 0; k < height; k++) {
				int pixel = bmp.getPixel(i, k);
				int B = pixel & 0xff;

				if (B >= 128) {
					holder[i][k] = RGB_BLACK;
				} else {
					holder[i][k] = RGB_WHITE;
				}
			}
		}

		return holder;
	}

	/**
	 * An image narrower than 384 is placed on a 384-dot RGB_BLACK canvas: centred when align is 1,
	 * flush right for any other non-zero value. For 200 dots that puts x at 92 or 184.
	 */
	final Bitmap align(Bitmap srcImage) {
		if (srcImage.getWidth() >= MAX_WIDTH) {
			return srcImage;
		}
		if (align == 0) {
			return srcImage;
		}
		int mWidth = srcImage.getWidth();
		int mHeight = srcImage.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(MAX_WIDTH, mHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(RGB_BLACK);
		if (align == 1) {
			canvas.drawBitmap(srcImage, (MAX_WIDTH - mWidth) / 2, 0, null);
		} else {
			canvas.drawBitmap(srcImage, MAX_WIDTH - mWidth, 0, null);
		}
		return bitmap;
	}

	/**
	 * Matches the padding in BitMapHandle, but draws on a canvas pre-filled with RGB_BLACK instead
	 * of copying pixel by pixel.
	 */
	final Bitmap imAdd(Bitmap bm) {
		int wight = bm.getWidth();
		int height = bm.getHeight();
		if (!(wight % 8 == 0 && height % 8 == 0)) {
			int width1 = 0, height1 = 0;
			width1 = wight % 8 == 0 ? wight : (8 - wight % 8) + wight;
			height1 = height % 8 == 0 ? height : (8 - height % 8) + height;

			Bitmap res = Bitmap.createBitmap(width1, height1,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(res);
			canvas.drawColor(RGB_BLACK);
			canvas.drawBitmap(bm, 0, 0, null);
			return res;
		} else {
			return bm;
		}

	}

	/*
	 * 图片缩放: images wider than MAX_WIDTH are scaled down to MAX_WIDTH,
	 * keeping the aspect ratio
	 */
	private static Bitmap zoomImage(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w < MAX_WIDTH) {
			return bitmap;
		} else {
			float sx = 1.0f;
			if (w > MAX_WIDTH) {
				sx = (float) MAX_WIDTH / w;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sx);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		}
		return bitmap;
	}

}
