package com.installshield.util;

/**
 * Static string helpers.
 */
public class StringUtils {
	/**
	 * True for null, "" and text made only of whitespace.
	 */
	public static boolean isWhitespace(String s) {
		return s == null || s.trim().length() == 0;
	}
}
