/*
 * Turns an Android Bitmap into a list of byte arrays holding one-bit raster data for printing.
 * Each public method copies the image to RGB_565, pads it to multiples of 8 dots with imAdd and
 * passes it to cutImage. cutImage scales it with zoomImage or zoomImage1, thresholds it on the
 * blue channel and slices it into horizontal bands. Each band is then packed into one byte array,
 * either column by column behind 0x1d 0x2a or row by row behind a width byte and a two-byte
 * height. All three methods write through the static bout.
 */
package com.dralero.mid.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Matrix;

import com.dralero.mid.bean.PrintCmd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * to handle bmp img, transpiling it into binary print data
 */

public class BitMapHandle {

	/**
	 * RGB_BLACK holds -1 (opaque white as an ARGB int) and marks dots that pack to 0 bits;
	 * RGB_WHITE holds Color.BLACK and marks dots that pack to 1 bits.
	 */
	private static int RGB_BLACK = -1;
	private static int RGB_WHITE = Color.BLACK;
	private static int MAX_WIDTH = 384;
	/**
	 * A static stream shared by every call: it is replaced at the start of each band and read with
	 * toByteArray before it is closed.
	 */
	private static ByteArrayOutputStream bout;

	/**
	 * An image whose width times height is at most UNIT dots stays whole; a larger one is cut into
	 * bands of UNIT / width * 8 rows, or 1000 / width * 8 rows in the centring modes.
	 */
	private static int UNIT = 2000;// bytes units

	/**
	 * bytes of a bmp scaled to the given size and shifted right by offset dots
	 */
	public static ArrayList createPrintBmp1(Bitmap bmp1, int offset, int destwidth, int destheight) {
		Bitmap[] bms;

		// Mode -1 selects the 1000-based band height in cutImage, and the non-zero target size
		// selects zoomImage1.
		bms = BitMapHandle.cutImage(BitMapHandle.imAdd(bmp1.copy(
				Config.RGB_565, true)), -1, destwidth, destheight);

		ArrayList bmpList = new ArrayList();

		for (int k = 0; k < bms.length; k++) {
			bout = new ByteArrayOutputStream();
			int width = (bms[k]).getWidth();
			int height = (bms[k]).getHeight();

			byte widthByte = (byte) (width / 8);
			byte heightByte = (byte) (height / 8);

			bout.write(0x1d);
			bout.write(0x2a);
			// The width byte counts the whole shift bytes as well: offset 20 adds 20 / 8 = 2
			// bytes, that is, 16 dots, and the remaining 4 dots are dropped.
			bout.write(offset / 8 + widthByte & 0xff);
			bout.write(heightByte & 0xff);

			try {
				// blank columns for the left offset
				int templen = 8 * heightByte * (offset / 8);
				byte[] leftpadding = new byte[templen];
				bout.write(leftpadding);
			} catch (IOException e) {
				e.printStackTrace();
			}

			int i = 0, j = 0, count = 0;
			// Column order: each column gives height / 8 bytes with the top dot in bit 0x80, so
			// matches in rows 0 and 2 give 0xA0.
			for (i = 0; i < width; i++) {
				j = 0;
				count = 0;
				int bitCount = 0;
				int bitBoundary = 8;
				for (j = 0; j < height; j++) {

					int pixel = (bms[k]).getPixel(i, j);
					if (pixel == RGB_WHITE)
						count += (0x00000080 >> bitCount);// WHITE=>bit1
					if (++bitCount >= bitBoundary) { // cached enough bits
						bitCount -= bitBoundary;
						bout.write(count & 0xff);
						count = 0;
					}
				}
			}

			bmpList.add(bout.toByteArray());
			try {
				bout.flush();
				bout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bmpList;
	}

	/**
	 * print bmp which is larger than 384
	 */
	public static ArrayList createLargePrintBmp(Bitmap bmp1, boolean beCenter) {
		// -1 gives the smaller, 1000-based band height while centring; -2 gives the UNIT-based
		// height.
		int outputstream = beCenter ? -1 : -2;
		Bitmap[] bms;

		bms = BitMapHandle.cutImage(BitMapHandle.imAdd(bmp1.copy(
				Config.RGB_565, true)), outputstream, 0, 0);

		ArrayList bmpList = new ArrayList();

		for (int k = 0; k < bms.length; k++) {
			bout = new ByteArrayOutputStream();
			int width = (bms[k]).getWidth();
			int height = (bms[k]).getHeight();

			byte widthByte = (byte) (width / 8);

			int widthOff = widthByte % 2 == 0 ? 0 : 1;

			// The band height in bytes is written high byte first, so 2048 rows (256 bytes) give
			// 0x01, 0x00.
			byte heightByte1 = (byte) ((height / 8) >>> 8);
			byte heightByte2 = (byte) ((height / 8) & 0xff);

			if (beCenter) {
				if (widthOff == 1) {
					// The row length in bytes is 24 + half the image width, rounded up: 200 dots
					// gives 25 bytes and a header value of 13 + 24 = 37.
					bout.write((widthByte + 1) / 2 + 24 & 0xff);
				} else {
					bout.write(widthByte / 2 + 24 & 0xff);
				}
			} else {
				bout.write(widthByte & 0xff);
			}
			bout.write(heightByte1);
			bout.write(heightByte2);

			int i = 0, j = 0, count = 0;
			for (i = 0; i < height; i++) {
				j = 0;
				count = 0;
				int bitCount = 0;
				int bitBoundary = 8;
				try {
					if (beCenter)// center printing,need to fill the left side
					{
						// Half of the unused 384-dot row: for 200 dots, 184 / 16 = 11 zero bytes,
						// then 25 image bytes and 1 pad byte, making 37.
						byte[] leftpadding = new byte[(384 - width) / 16];
						bout.write(leftpadding);
					}
					for (j = 0; j < width; j++) {

						int pixel = (bms[k]).getPixel(j, i);
						if (pixel == RGB_WHITE)
							count += (0x00000080 >> bitCount);// WHITE=>bit1
						if (++bitCount >= bitBoundary) { // cached enough bits
							bitCount -= bitBoundary;
							bout.write(count & 0xff);
							count = 0;
						}
					}
					if (beCenter) {
						if (widthOff == 1) {
							byte[] rightpadding = new byte[1];
							bout.write(rightpadding);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			bmpList.add(bout.toByteArray());
			try {
				bout.flush();
				bout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bmpList;
	}

	/**
	 * 创建自定义打印模式的bytes
	 */
	public static ArrayList createPrintBmp(Bitmap bmp1, int mode) {
		Bitmap[] bms;

		// if bitmap too large,cut it into pieces for transition
		bms = BitMapHandle.cutImage(BitMapHandle.imAdd(bmp1.copy(
				Config.RGB_565, true)), mode, 0, 0);

		ArrayList bmpList = new ArrayList();

		for (int k = 0; k < bms.length; k++) {
			bout = new ByteArrayOutputStream();
			int width = (bms[k]).getWidth();
			int height = (bms[k]).getHeight();

			byte widthByte = (byte) (width / 8);
			byte heightByte = (byte) (height / 8);

			int widthOff = widthByte % 2 == 0 ? 0 : 1;

			bout.write(0x1d);
			bout.write(0x2a);

			// The header width follows the same rule as the centred case of createLargePrintBmp.
			if (mode == PrintCmd.PRINT_BMP_MODE_DEFAULT_CENTER|| mode==PrintCmd.PRINT_BMP_MODE_AUTO_CENTER) {
				if (widthOff == 1) {
					bout.write((widthByte + 1) / 2 + 24 & 0xff);
				} else {
					bout.write(widthByte / 2 + 24 & 0xff);
				}
			} else {
				bout.write(widthByte & 0xff);
			}
			bout.write(heightByte & 0xff);

			if (mode == PrintCmd.PRINT_BMP_MODE_DEFAULT_CENTER|| mode==PrintCmd.PRINT_BMP_MODE_AUTO_CENTER) {
				try {
					// Half of the unused columns, heightByte bytes each: 160 dots gives 4 * 28 =
					// 112 blank columns, and 112 + 160 = 272 = (20 / 2 + 24) * 8.
					int templen = (heightByte * 4) * (48 - widthByte);
					System.out.println("templen :" + templen);
					byte[] leftpadding = new byte[templen];
					bout.write(leftpadding);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			int i = 0, j = 0, count = 0;
			for (i = 0; i < width; i++) {
				j = 0;
				count = 0;
				int bitCount = 0;
				int bitBoundary = 8;
				for (j = 0; j < height; j++) {

					int pixel = (bms[k]).getPixel(i, j);
					if (pixel == RGB_WHITE)
						count += (0x00000080 >> bitCount);// WHITE=>bit1
					if (++bitCount >= bitBoundary) { // cached enough bits
						bitCount -= bitBoundary;
						bout.write(count & 0xff);
						count = 0;
					}
				}
			}

			if (mode == PrintCmd.PRINT_BMP_MODE_DEFAULT_CENTER|| mode==PrintCmd.PRINT_BMP_MODE_AUTO_CENTER) {
				if (widthOff == 1) {
					try {
						// With an odd byte width the left padding leaves 4 columns unfilled: 200
						// dots gives 92 + 200 + 4 = 296 = 37 * 8.
						int templen = heightByte * 4;
						System.out.println("templen :" + templen);
						byte[] rightpadding = new byte[templen];
						bout.write(rightpadding);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			bmpList.add(bout.toByteArray());
			try {
				bout.flush();
				bout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bmpList;
	}

	/**
	 * Scales and thresholds the image, then returns it whole or as bands cut from the top down.
	 * Every band height except the last is a multiple of 8, and each band is padded again because
	 * scaling can undo the earlier padding.
	 */
	private static Bitmap[] cutImage(Bitmap bimage, int mode, int destwidth,
			int destheight) {

		Bitmap temp, temp1, bmRet = null;
		Bitmap[] bms; // cut into pieces

		bimage = convertImage(bimage, destwidth, destheight);

		int mWidth = bimage.getWidth();// Width:widthInDot
		int mHeight = bimage.getHeight();

		if (mWidth * mHeight <= UNIT) {
			bmRet = imAdd(bimage);
			bms = new Bitmap[] { bmRet };
			return bms;
		} else {

			int maxpiece;

			int piece = 0;
			if (mode == PrintCmd.PRINT_BMP_MODE_DEFAULT_CENTER|| mode==PrintCmd.PRINT_BMP_MODE_AUTO_CENTER||mode==-1) {
				// Integer division comes first: a 384-dot width gives 1000 / 384 * 8 = 16 rows, or
				// 2000 / 384 * 8 = 40 rows for other modes.
				piece = 1000 / mWidth * 8;
			} else {
				piece = UNIT / mWidth * 8;
			}

			System.out.println("piece" + piece + "height" + mHeight);
			// A 100-row image with 40-row bands gives 3 bands of 40, 40 and 20 rows.
			maxpiece = mHeight % piece == 0 ? (mHeight / piece) : (mHeight / piece) + 1;
			int[] pieceSize = new int[maxpiece];
			for (int i = 0; i < maxpiece; i++) {
				if (i != maxpiece - 1) {
					pieceSize[i] = piece;
				} else {
					pieceSize[i] = mHeight % piece == 0 ? piece : mHeight % piece;
				}
			}
			bms = new Bitmap[pieceSize.length];
			int h = 0;

			for (int i = 0, len = pieceSize.length; i < len; i++) {
				temp = Bitmap.createBitmap(bimage, 0, h, mWidth, pieceSize[i]);
				h = h + pieceSize[i];

				temp1 = imAdd(temp);
				bms[i] = temp1;

			}
		}
		return bms;
	}

	/**
	 * A target of 0 by 0 means fitting to MAX_WIDTH. Each pixel then becomes RGB_BLACK when its
	 * blue channel is 128 or more and RGB_WHITE otherwise.
	 */
	private static Bitmap convertImage(Bitmap bimage, int destwidth,
			int destheight) {

		if (destwidth == 0 && destheight == 0) {
			bimage = zoomImage(bimage);
		} else {
			bimage = zoomImage1(bimage, destwidth, destheight);
		}

		int bitmapWidth = bimage.getWidth();
		int bitmapHeight = bimage.getHeight();

		int R, G;

		int pixel;

		for (int i = 0; i < bitmapWidth; i++) {
			for (int k = 0; k < bitmapHeight; k++) {

				pixel = bimage.getPixel(i, k);

				R = (pixel >> 16) & 0xff;
				G = (pixel >> 8) & 0xff;
				int B = pixel & 0xff;
				if (B >= 128) {
					bimage.setPixel(i, k, RGB_BLACK);
				} else {
					bimage.setPixel(i, k, RGB_WHITE);
				}
			}
		}
		return bimage;
	}

	/**
	 * Grows the image to the next multiple of 8 on each side, filling the new dots with RGB_BLACK
	 * so they pack as 0 bits: 100x50 becomes 104x56.
	 */
	private static Bitmap imAdd(Bitmap bm) {
		int wight = bm.getWidth();
		int height = bm.getHeight();
		if (!(wight % 8 == 0 && height % 8 == 0)) {
			int width1 = 0, height1 = 0;
			if (wight % 8 == 0) {
				width1 = wight;
			} else {
				width1 = (8 - wight % 8) + wight;

			}
			if (height % 8 == 0) {
				height1 = height;
			} else {
				height1 = (8 - height % 8) + height;
			}

			Bitmap bitmap = Bitmap.createBitmap(width1, height1,
					Config.RGB_565);
			for (int i = 0; i < width1; i++) {
				for (int k = 0; k < height1; k++) {
					if (i < wight && k < height) {
						bitmap.setPixel(i, k, bm.getPixel(i, k));
					} else {
						bitmap.setPixel(i, k, RGB_BLACK);
					}

				}
			}

			return bitmap;
		} else {
			return bm;
		}

	}

	/*
	 * scales images wider than MAX_WIDTH down to MAX_WIDTH, keeping the
	 * aspect ratio
	 */
	private static Bitmap zoomImage(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// At exactly 384 dots sx stays 1.0, but a new bitmap is still created.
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

	/**
	 * Stretches each axis on its own to the exact target size, so the aspect ratio is not kept.
	 */
	private static Bitmap zoomImage1(Bitmap bitmap, int destwidth,
			int destheight) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float sx = 1.0f;
		float sy = 1.0f;
		System.out.println("destwidth:" + destwidth + "," + "width:" + w);
		System.out.println("destheight:" + destheight + "," + "height:" + h);
		sx = (float) destwidth / w;
		sy = (float) destheight / h;
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return bitmap;
	}

	/**
	 * Replaces any existing PNG of the same id under a fixed directory, writing at quality 100;
	 * errors are only printed.
	 */
	private static void saveImg(Bitmap bmp, int id) {
		String path = "/sdcard/testbmp";
		File f = new File("/sdcard/testbmp/" + id + ".png");
		if (f.exists()) {
			f.delete();
		}

		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(dir.getPath() + "/" + id + ".png");
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
