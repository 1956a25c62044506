/*
 * Maps each character to a pinyin initial. It encodes the character in GB2312, turns the two bytes
 * into a zone-position number, and finds the SECTION_STARTS range that holds it.
 */
package com.fenvoza.eve.people;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母（用于联系人排序和搜索）。按GB2312一级汉字的区位码区间查首字母：一级汉字按拼音排列，
 * 每个字母的第一个字的区位码即区间的起点。二级汉字（按部首排列）和其他字符保持原样。
 */
public class CharacterParser {

	/** 各字母区间起点（区位码），最后一项为一级汉字的结束位置 */
	private static final int[] SECTION_STARTS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };

	/** 与区间对应的首字母（没有i、u、v开头的拼音） */
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
			'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	/**
	 * 取字符串中每个汉字的拼音首字母（小写），非汉字原样保留，如“张三a1”得到“zsa1”
	 */
	public static String converterToFirstSpell(String chines) {
		if (chines == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < chines.length(); i++) {
			builder.append(getFirstLetter(chines.charAt(i)));
		}
		return builder.toString();
	}

	private static char getFirstLetter(char c) {
		// ASCII is returned before any encoding.
		if (c < 0x80) {
			return c;
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return c;
		}
		// Only two-byte GB2312 codes are looked up; anything else is kept as is.
		if (bytes.length != 2) {
			return c;
		}
		// Each byte minus 160 gives zone and position, so bytes 0xB0 and 0xA1 give 16*100+1 =
		// 1601, the first section start.
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		for (int i = 0; i < LETTERS.length; i++) {
			// SECTION_STARTS has one more entry than LETTERS, so i+1 stays in range. Codes below
			// 1601 or from 5590 up fall through and return the character.
			if (code >= SECTION_STARTS[i] && code < SECTION_STARTS[i + 1]) {
				return LETTERS[i];
			}
		}
		return c;
	}
}
