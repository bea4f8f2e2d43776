/*
 * Decodes a fixed-layout identity record into a map of named text fields. readText turns each
 * two-byte unit of a byte range into one character. parseIdCard applies it at fixed offsets, then
 * looks the gender and nation codes up in two static tables.
 */
package com.renletro.ba;

import com.renletro.util.ByteUtils;

import java.util.HashMap;
import java.util.Map;

public class IdCardParser {
	/**
	 * Filled once by the static block below. Its keys are two-digit code strings, matching the
	 * 4-byte, two-character nation field read by parseIdCard.
	 */
	private static Map nationNames = new HashMap();
	static {
		nationNames.put("01", "汉族");
		nationNames.put("02", "蒙古族");
		nationNames.put("03", "回族");
		nationNames.put("04", "藏族");
		nationNames.put("05", "维吾尔族");
		nationNames.put("06", "苗族");
		nationNames.put("07", "彝族");
		nationNames.put("08", "壮族");
		nationNames.put("09", "布依族");
		nationNames.put("10", "朝鲜族");
		nationNames.put("11", "满族");
		nationNames.put("12", "侗族");
		nationNames.put("13", "瑶族");
		nationNames.put("14", "白族");
		nationNames.put("15", "土家族");
		nationNames.put("16", "哈尼族");
		nationNames.put("17", "哈萨克族");
		nationNames.put("18", "傣族");
		nationNames.put("19", "黎族");
		nationNames.put("20", "傈僳族");
		nationNames.put("21", "佤族");
		nationNames.put("22", "畲族");
		nationNames.put("23", "高山族");
		nationNames.put("24", "拉祜族");
		nationNames.put("25", "水族");
		nationNames.put("26", "东乡族");
		nationNames.put("27", "纳西族");
		nationNames.put("28", "景颇族");
		nationNames.put("29", "柯尔克孜族");
		nationNames.put("30", "土族");
		nationNames.put("31", "达翰尔族");
		nationNames.put("32", "仫佬族");
		nationNames.put("33", "羌族");
		nationNames.put("34", "布朗族");
		nationNames.put("35", "撒拉族");
		nationNames.put("36", "毛南族");
		nationNames.put("37", "仡佬族");
		nationNames.put("38", "锡伯族");
		nationNames.put("39", "阿昌族");
		nationNames.put("40", "普米族");
		nationNames.put("41", "塔吉克族");
		nationNames.put("42", "怒族");
		nationNames.put("43", "乌孜别克族");
		nationNames.put("44", "俄罗斯族");
		nationNames.put("45", "鄂温克族");
		nationNames.put("46", "德昂族");
		nationNames.put("47", "保安族");
		nationNames.put("48", "裕固族");
		nationNames.put("49", "京族");
		nationNames.put("50", "塔塔尔族");
		nationNames.put("51", "独龙族");
		nationNames.put("52", "鄂伦春族");
		nationNames.put("53", "赫哲族");
		nationNames.put("54", "门巴族");
		nationNames.put("55", "珞巴族");
		nationNames.put("56", "基诺族");
		nationNames.put("57", "其它");
		nationNames.put("98", "外国人入籍");
	}
	private static Map genderNames = new HashMap();
	static {
		genderNames.put("0", "未知");
		genderNames.put("1", "男");
		genderNames.put("2", "女");
		genderNames.put("9", "未说明");
	}

	// 从二进制流中读出字符串（去掉两旁的空格）
	private static String readText(byte[] data, int start, int len) {
		String text = "";
		// len counts bytes and the loop steps by 2, so a 30-byte field gives 15 characters, with
		// surrounding blanks trimmed off.
		for (int i = start; i < start + len; i+=2) {
			text += (char) ByteUtils.toInt(false, i, 2,
					data);
		}
		return text.trim();
	}

	public static Map parseIdCard(byte[] data,Map map) {
		// A null map gets a fresh one. A given map is filled in place and returned, overwriting
		// any earlier keys with the same names.
		if(map==null){
			map=new HashMap();
		}
		map.put("ID_NAME",	readText(data, 0, 30));
		
		String idGenderCode = readText(data, 30, 2);
		map.put("ID_GENDER_CODE", idGenderCode);
		// A code missing from the table stores a null name rather than leaving the key out.
		map.put("ID_GENDER_NAME", (String) genderNames.get(idGenderCode));

		String idNationCode = readText(data, 32, 4);
		map.put("ID_NATION_CODE", idNationCode);
		map.put("ID_NATION_NAME", (String) nationNames.get(idNationCode));
		
		map.put("ID_BIRTHDAY",   readText(data, 36, 16).trim());
		map.put("ID_ADDRESS",    readText(data, 52, 70).trim());
		map.put("ID_NUMBER",     readText(data, 122, 36));
		map.put("ID_ASSIGN_ORG", readText(data, 158, 30));
		map.put("ID_VALID_FROM", readText(data, 188, 16));
		map.put("ID_VALID_TO",   readText(data, 204, 16));
		// The fields run back to back from offset 0 and end at byte 256.
		map.put("ID_ADDRESS_NEW",readText(data, 220, 36));
		return map;
	}
}
