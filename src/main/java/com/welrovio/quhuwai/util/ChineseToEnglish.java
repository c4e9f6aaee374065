/*
 * One shared ICU transliterator turns Han characters into pinyin, and Latin-ASCII then strips the
 * tone marks, so 北 becomes bei.
 */
package com.welrovio.quhuwai.util;

import android.icu.text.Transliterator;

/** Pinyin of Chinese text (ICU's Han-Latin); other characters are kept. */
public class ChineseToEnglish {
	private static final Transliterator HAN_LATIN = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	/** "北京市" → "beijingshi": the pinyin of every character, lower case, no spaces. */
	public static String getPinYin(String text) {
		return HAN_LATIN.transliterate(text).replace(" ", "").toLowerCase();
	}

	/** "北京市" → "bjs": the first letter of each character's pinyin. */
	public static String getPinYinHeadChar(String text) {
		StringBuilder head = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			// Converting one character at a time gives each character its own initial. ASCII input
			// maps to itself in lower case, and characters with empty output add nothing.
			String py = getPinYin(text.substring(i, i + 1));
			if (py.length() > 0) {
				head.append(py.charAt(0));
			}
		}
		return head.toString();
	}
}
