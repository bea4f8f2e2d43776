/*
 * Renders front and back images of an identity card from a card record. generateCardImages first
 * copies the record into the instance fields through loadCard. makeFrontImage and makeBackImage
 * then each load a template from the app assets and draw those fields at fixed pixel positions,
 * with the decoded avatar added on the front. The results are saved as on.jpg and off.jpg in a
 * temp folder on external storage and wrapped in a ResultInfo: code 0 with a map of both files, or
 * code -1 with the exception message.
 */
package sunrise;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import com.renletro.util.SessionIdGenerator;
import com.renletro.icardreader.model.IdentityCardZ;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class IdentityCardImageMaker {
	private Activity activity;
	/**
	 * Filled by loadCard and read by the two draw methods, so loadCard must run before either;
	 * makeBackImage rewrites validFrom and validTo in place.
	 */
	private String name, sex, ethnicity, birth, address, cardNo, authority,
			validFrom, validTo;
	private byte[] avatar;

	public IdentityCardImageMaker(Activity activity) {
		this.activity = activity;
	}

	public Object generateCardImages(IdentityCardZ card) {
		// Runs outside the try, so a malformed card record throws to the caller instead of
		// producing a -1 result.
		loadCard(card);
		try {
			String dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/temp/";
			File path = new File(dir);
			if (!path.exists()) {
				path.mkdirs();
			}
			// Fixed file names, so each call overwrites the images of the previous card.
			File file = new File(path, "on" + ".jpg");
			Bitmap index = makeFrontImage();
			BufferedOutputStream bos;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				// JPEG at quality 100; a false return from compress becomes an IOException, which
				// reaches the outer catch and yields a -1 result.
				if (!index.compress(Bitmap.CompressFormat.JPEG, 100, bos))
					throw new IOException("图片写入失败");
				bos.flush();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
			file = new File(path, "off" + ".jpg");
			index = makeBackImage();
			try {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				if (!index.compress(Bitmap.CompressFormat.JPEG, 100, bos))
					throw new IOException("图片写入失败");
				bos.flush();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
			// Rebuilds the same two paths for the result map under the keys cardon and cardoff.
			File cardon = new File(path, "on" + ".jpg");
			File cardoff = new File(path, "off" + ".jpg");
			Map<String, File> map = new HashMap<String, File>();
			map.put("cardon", cardon);
			map.put("cardoff", cardoff);
			com.renletro.result.ErrorInfo error = new com.renletro.result.ErrorInfo(0, "生成成功");
			return new com.renletro.result.ResultInfo(error, map);
		} catch (Exception e) {
			Log.e("IDCardImg", "身份证照片生成报错===========================================");
			return new com.renletro.result.ResultInfo(new com.renletro.result.ErrorInfo(-1, "错误："
					+ e.getMessage()), null);
		}
	}

	private Bitmap makeFrontImage() throws Exception {
		InputStream in = activity.getResources().getAssets().open("on.jpg");
		Bitmap bg;
		try {
			bg = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		// Bitmaps decoded from a stream are immutable and Canvas needs a mutable one, hence the
		// ARGB_8888 copy.
		bg = bg.copy(Bitmap.Config.ARGB_8888, true);
		// The avatar is decoded and its near-white background made transparent before it is drawn
		// over the template.
		Bitmap pic = IDImageUtil.dealIDImage(avatar);
		Canvas canvas = new Canvas(bg);
		Paint p = new Paint();
		p.setTextSize(43);
		canvas.drawText(this.name, 187, 119, p);
		p.setTextSize(34);
		canvas.drawText(this.sex, 187, 193, p);
		canvas.drawText(this.ethnicity, 375, 193, p);
		// The address wraps at 11 characters per line, up to three lines. For example, 30
		// characters draw as 0–11, 11–22 and 22–30 at y 340, 388 and 428, and everything past 22
		// goes on the third line.
		int count = this.address.length();
		if (count > 22) {
			canvas.drawText(this.address.substring(0, 11), 187, 340, p);
			canvas.drawText(this.address.substring(11, 22), 187, 388, p);
			canvas.drawText(this.address.substring(22), 187, 428, p);
		} else if (count > 11) {
			canvas.drawText(this.address.substring(0, 11), 187, 340, p);
			canvas.drawText(this.address.substring(11), 187, 388, p);
		} else {
			canvas.drawText(this.address, 187, 340, p);
		}
		String yearStr = "";
		String monthStr = "";
		String dayStr = "";
		// The birth date comes from the first matching source: an empty birth uses cardNo
		// characters 6–13; an 8-character birth splits 4/2/2; a value containing 年 splits around
		// 年, 月 and 日; anything else falls back to cardNo.
		if (SessionIdGenerator.isEmpty(this.birth)) {
			yearStr = cardNo.substring(6, 10);
			monthStr = cardNo.substring(10, 12);
			dayStr = cardNo.substring(12, 14);
		} else if (this.birth.length() == 8) {
			yearStr = this.birth.substring(0, 4);
			monthStr = this.birth.substring(4, 6);
			dayStr = this.birth.substring(6);
		} else if (this.birth.indexOf("年") != -1) {
			yearStr = this.birth.substring(0, this.birth.indexOf("年"));
			monthStr = this.birth.substring(this.birth.indexOf("年") + 1,
					this.birth.indexOf("月"));
			dayStr = this.birth.substring(this.birth.indexOf("月") + 1,
					this.birth.indexOf("日"));
		} else {
			yearStr = cardNo.substring(6, 10);
			monthStr = cardNo.substring(10, 12);
			dayStr = cardNo.substring(12, 14);
		}
		p.setTextSize(37);
		canvas.drawText(yearStr, 187, 266, p);
		canvas.drawText(monthStr, 330, 266, p);
		canvas.drawText(dayStr, 415, 266, p);
		p.setTextSize(45);
		canvas.drawText(this.cardNo, 330, 525, p);
		Matrix paused = new Matrix();
		paused.setScale(600.0F, 85.0F, 290.0F, 356.0F);
		Rect src = new Rect(0, 0, 290, 356);
		// Maps the top-left 290×356 of the avatar onto an 870×1068 area, scaling it three times in
		// both directions.
		Rect dsc = new Rect(600, 85, 1470, 1153);
		p.setAntiAlias(true);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
		canvas.drawBitmap(pic, src, dsc, p);
		return bg;
	}

	private Bitmap makeBackImage() throws Exception {
		InputStream in = activity.getResources().getAssets().open("off.jpg");
		Bitmap bg;
		try {
			bg = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		bg = bg.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bg);
		Paint p = new Paint();
		p.setTextSize(33);
		canvas.drawText(this.authority, 405, 457, p);
		// An 8-character yyyyMMdd value becomes yyyy.MM.dd; other lengths are drawn as they are,
		// joined to the other date by a hyphen.
		if (this.validFrom.length() == 8)
			this.validFrom = (this.validFrom.substring(0, 4) + "."
					+ this.validFrom.substring(4, 6) + "." + this.validFrom
					.substring(6));
		if (this.validTo.length() == 8)
			this.validTo = (this.validTo.substring(0, 4) + "."
					+ this.validTo.substring(4, 6) + "." + this.validTo
					.substring(6));
		p.setTextSize(32);
		canvas.drawText(this.validFrom + "-" + this.validTo, 405, 530, p);
		return bg;
	}

	private void loadCard(IdentityCardZ card) {
		this.name = card.name;
		this.sex = card.sex;
		// Removes every 族 character before drawing.
		this.ethnicity = card.ethnicity.replace("族", "");
		this.birth = card.birth;
		this.address = card.address;
		this.cardNo = card.cardNo;
		this.authority = card.authority;
		// period is split at fixed offsets: the first 8 characters become validFrom, and character
		// 8 is skipped as a separator. validTo is characters 9–16, or everything from index 9 when
		// period is shorter than 16; for example, yyyyMMdd-yyyyMMdd (17 characters) gives two
		// 8-character dates.
		this.validFrom = card.period.substring(0, 8);
		if (card.period.length() < 16)
			this.validTo = card.period.substring(9, card.period.length());
		else
			this.validTo = card.period.substring(9, 17);

		this.avatar = card.avatar;
	}
}
