package com.dralero.mid.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ConfigurationFile {

	/**
	 * Return the value of attribute associated with specific field in the
	 * context of the file
	 * 
	 * @param fName
	 *            configuration file name
	 * @param element
	 *            Section name
	 * @param attribute
	 *            Field name
	 * @param defValue
	 *            Default value if attribute cannot be found
	 * @return resulting value corresponding to the search parameters
	 */
	public static String getProfileString(String fName, String element,
			String attribute, String defValue) throws IOException {
		String result = "";
		// A missing file throws before the try, so nothing is left open.
		BufferedReader input = new BufferedReader(new FileReader(fName));
		String curLine;
		String trimLine;
		boolean inElt = false;
		try {
			while ((curLine = input.readLine()) != null) {
				trimLine = curLine.trim();
				// any section header enters or leaves the requested section
				Pattern bracket = Pattern.compile("\\[.*\\]");
				Matcher trimLineMatch = bracket.matcher(trimLine);
				if (trimLineMatch.matches()) {
					// Pattern.quote makes the section name literal. Its match is case-sensitive,
					// unlike the key match.
					trimLineMatch = Pattern.compile("\\[" + Pattern.quote(element) + "\\]")
							.matcher(trimLine);
					inElt = trimLineMatch.matches() ? true : false;
				}
				if (inElt) {
					trimLine = trimLine.trim();
					// split drops trailing empty strings, so "key=" and a bare "key" both return
					// "".
					String[] pieces = trimLine.split("=");
					if (pieces.length == 1) {
						if (pieces[0].trim().equalsIgnoreCase(attribute))
							return "";
					} else if (pieces.length == 2) {
						if (pieces[0].trim().equalsIgnoreCase(attribute)) {
							return pieces[1].trim();
						}
					} else if (pieces.length > 2) {
						if (pieces[0].trim().equalsIgnoreCase(attribute)) {
							// Values keep any later '=' signs: "a=b=c" yields "b=c".
							return trimLine.substring(trimLine.indexOf("=") + 1).trim();
						}
					}
				}
			}
		} finally {
			input.close();
		}
		// Reached only when no line in the section matches. Lines before the first header are
		// never checked.
		return defValue;
	}
}
