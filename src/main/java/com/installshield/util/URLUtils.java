package com.installshield.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Encoding of file paths inside URLs.
 */
public class URLUtils {
	/**
	 * The path with %-escapes decoded; "+" stays "+".
	 */
	public static String decode(String path) {
		try {
			return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return path;
		}
	}

	/**
	 * Escapes the characters that would end an archive URL's path ('#', '?') and '%' itself, so
	 * the archive: handler reads the path back unchanged.
	 */
	public static String encodeArchiveURLPath(String path) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c == '%')
				sb.append("%25");
			else if (c == '#')
				sb.append("%23");
			else if (c == '?')
				sb.append("%3F");
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
