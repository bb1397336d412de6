/*
 * Splits a caption into its display text, with the markers removed, and its first marked
 * character.
 */
package com.installshield.util;

/**
 * A caption in which '&' marks the mnemonic character ("&Next"); "&&" is a literal '&'.
 */
public class MnemonicString {
	private String text;
	/**
	 * 0 means no mnemonic was marked, which is what isMnemonicSpecified tests.
	 */
	private char mnemonic = 0;

	public MnemonicString(String s) {
		StringBuffer out = new StringBuffer();
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// A lone '&' at the very end has no character after it, so it is kept as text;
				// "&&" gives one '&' and never sets the mnemonic.
				if (c == '&' && i + 1 < s.length()) {
					i++;
					// Only the first marked character counts: "&Save &As" gives mnemonic 'S' and
					// text "Save As".
					if (s.charAt(i) != '&' && mnemonic == 0)
						mnemonic = s.charAt(i);
					out.append(s.charAt(i));
				}
				else
					out.append(c);
			}
		}
		text = out.toString();
	}

	public static String stripMn(String s) {
		return new MnemonicString(s).toString();
	}

	public boolean isMnemonicSpecified() {
		return mnemonic != 0;
	}

	public char getMnemonicChar() {
		return mnemonic;
	}

	public String toString() {
		return text;
	}
}
