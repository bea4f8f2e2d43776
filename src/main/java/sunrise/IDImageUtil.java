/*
 * Turns raw ID-card photo bytes into a usable image. Input of exactly 1024 bytes is treated as WLT
 * data: it is written to a fixed .wlt file under java.io.tmpdir, converted by DecodeWlt into a
 * fixed .png file, and read back. Any other input is decoded directly as an image. dealIDImage
 * also makes near-white pixels transparent, while dealIDImageToByteArray returns the encoded image
 * bytes with no pixel changes. All calls share the same two temporary paths, and failures are
 * printed and show up as a null result rather than an exception.
 */
package sunrise;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.com.selnorio.idcr.DecodeWlt;

import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.reader.ReaderLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IDImageUtil {
	/**
	 * 解一个图片为一个Bitmap 注意调用
	 */
	public static Bitmap dealIDImage(byte[] imgByte) {
		// Stays null when decoding throws, so callers must handle a null bitmap.
		Bitmap bitmap = null;
		FileInputStream imgStream = null;
		try {
			Bitmap decoded;
			// 1024字节的数据为WLT格式照片，需先解码
			if (imgByte.length == 1024) {
				// The returned stream is null if no PNG was produced; it is closed in the finally
				// block below.
				imgStream = decodeImageToFileInputStream(imgByte);
				decoded = BitmapFactory.decodeStream(imgStream);
			} else {
				decoded = BitmapFactory
						.decodeByteArray(imgByte, 0, imgByte.length);
			}
			// Applies the white-to-transparent pass to whichever branch produced the bitmap; a
			// null decode yields null here.
			bitmap = getImageToChange(decoded);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (imgStream != null) {
				try {
					imgStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 处理身份证照片
	 */
	public static byte[] dealIDImageToByteArray(byte[] imgByte) {
		byte[] outbyte = null;
		try {
			if (imgByte.length == 1024) {
				// A null stream from a failed decode makes readAllBytes throw a
				// NullPointerException, which the outer catch turns into a null result.
				try (FileInputStream in = decodeImageToFileInputStream(imgByte)) {
					outbyte = in.readAllBytes();
				}
			} else {
				outbyte = imgByte;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outbyte;
	}

	/**
	 * 返回相片的文件流
	 */
	private static FileInputStream decodeImageToFileInputStream(byte[] imgByte) {
		// Must run first, because it deletes any old PNG and writes the new one at the path opened
		// next.
		decodeImage(imgByte);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(System.getProperty("java.io.tmpdir") + "/123.png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fis;
	}

	/**
	 * 处理身份证的WLT照片
	 * 
	 * @param wltref
	 *            WLT的byte[]
	 */
	private static void decodeImage(byte[] wltref) {
		// java.io.tmpdir is the app's own cache folder, which other apps cannot read
		String fileName = System.getProperty("java.io.tmpdir");
		String filePath = fileName + "/123.wlt";
		String pngfileName = System.getProperty("java.io.tmpdir");
		String pngPath = pngfileName + "/123.png";
		// an earlier card's photo must not stand in for this one if decoding fails
		new File(pngPath).delete();
		FileOutputStream wltFos = null;
		try {
			wltFos = new FileOutputStream(new File(filePath));
			try {
				wltFos.write(wltref);
				wltFos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			DecodeWlt dw = new DecodeWlt();
			// DecodeWlt reads the .wlt file and writes the PNG at pngPath, which the caller then
			// opens.
			dw.Wlt2Bmp(filePath, pngPath);
		} catch (FileNotFoundException e) {
			ReaderLog.log("解码头像失败");
			System.out.println("解码头像失败");
			e.printStackTrace();
		} catch (Throwable e) {
			ReaderLog.log("解码头像失败，不支持64位处理器");
			System.out.println("解码头像失败，不支持64位处理器");
			e.printStackTrace();
		}
	}

	/**
	 * 制作身份证正反面照片
	 */
	public static Object makeIDImage(Activity activity, IdentityCardZ z) {
		IdentityCardImageMaker maker = new IdentityCardImageMaker(activity);
		return maker.generateCardImages(z);
	}

	/**
	 * 用于将头像的白色背景改为透明色
	 */
	public static Bitmap getImageToChange(Bitmap bitmap) {
		Bitmap bm = null;
		if (null != bitmap) {
			// Draws into a new mutable ARGB_8888 bitmap of the same size, leaving the input
			// untouched.
			bm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			int picW = bitmap.getWidth();
			int picH = bitmap.getHeight();
			int R = 0;
			int G = 0;
			int B = 0;
			int A = 0;
			for (int i = 0; i < picH; i++) {
				for (int j = 0; j < picW; j++) {
					int mPixel = bitmap.getPixel(j, i);
					G = Color.green(mPixel);
					R = Color.red(mPixel);
					B = Color.blue(mPixel);
					A = Color.alpha(mPixel);
					// A pixel becomes fully transparent only when all three channels are at least
					// 225: (230, 240, 250) turns transparent, while (224, 255, 255) keeps its
					// alpha.
					if (G >= 225 && R >= 225 && B >= 225) {
						A = 0;
					}
					bm.setPixel(j, i, Color.argb(A, R, G, B));
				}
			}
		}
		return bm;
	}
}
