package com.renletro.emv2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/** The local time now, as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
