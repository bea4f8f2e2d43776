package com.renletro.language;

import java.util.Locale;

/**
 * Chooses between a Chinese and an English text by the device's language.
 */
public class LanguageHelper {
	private static final LanguageHelper instance = new LanguageHelper();

	public static LanguageHelper getInstance() {
		return instance;
	}

	/** The Chinese text on a device set to Chinese, else the English text. */
	public String translate(String zh, String en) {
		return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage()) ? zh : en;
	}

	public String localize(String zh, String en) {
		return translate(zh, en);
	}

	public String getText(String zh, String en) {
		return translate(zh, en);
	}
}
