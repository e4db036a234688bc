/*
 * Maps text to lowercase, toneless pinyin one character at a time, through pinyin4j and one shared
 * output format set in the static block. Both public methods go through convert, which keeps
 * either the whole first reading or only its first letter. Characters without a reading are
 * lowercased and kept.
 */
package com.meltavex.android.tv.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调），用于好友排序和按首字母搜索；其他字符转小写后保留
 */
public class PinyinUtils {
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * 全拼，如 张三 → zhangsan
	 */
	public static String getPinyin(String text) {
		return convert(text, false);
	}

	/**
	 * 每个汉字取拼音首字母，如 张三 → zs
	 */
	public static String getPinyinHeadChar(String text) {
		return convert(text, true);
	}

	private static String convert(String text, boolean headOnly) {
		// Null input gives an empty string rather than throwing.
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Stays null when the catch fires or the character has no reading, which sends it to
			// the lowercase branch.
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// LOWERCASE with WITHOUT_TONE is a valid combination
			}
			// Non-Chinese characters pass through lowercased in both modes, so "A1" becomes "a1".
			if (pinyin == null || pinyin.length == 0) {
				sb.append(Character.toLowerCase(c));
			} else if (headOnly) {
				// A character with several readings uses only the first reading pinyin4j returns.
				sb.append(pinyin[0].charAt(0));
			} else {
				sb.append(pinyin[0]);
			}
		}
		return sb.toString();
	}
}
