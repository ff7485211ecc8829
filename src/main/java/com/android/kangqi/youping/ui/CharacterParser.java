/*
 * Turns text into lowercase pinyin without tone marks, through pinyin4j, one character at a time.
 * The single instance is built lazily and holds one output format. Characters with no reading are
 * kept unchanged.
 */
package com.android.kangqi.youping.ui;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 中文转拼音的工具类：汉字换成它的拼音（无声调，小写），其他字符原样保留。
 */
public class CharacterParser {
	private static CharacterParser instance;
	/**
	 * Fixed in the constructor and only read afterwards, so all callers get the same output style.
	 */
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 女 becomes "nv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Synchronized so that two threads calling this at first use cannot each build an instance.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 把一个词转成拼音，如 "耐克" → "naike"，"3M" → "3M"。多音字取第一个读音。
	 * The lists take substring(0, 1) of the answer, so an empty or missing word gives "#".
	 */
	public String getSelling(String chs) {
		if (chs == null || chs.length() == 0) {
			return "#";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] py = null;
			try {
				// pinyin4j returns null for a character that has no Chinese reading, such as a
				// digit or a Latin letter, so it reaches the else branch.
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The constructor's format is a valid combination, so this path keeps the
				// character as it is.
				e.printStackTrace();
			}
			if (py != null && py.length > 0) {
				sb.append(py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
