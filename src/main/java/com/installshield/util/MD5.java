package com.installshield.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the MD5 digest of the bytes written to it.
 */
public class MD5 {
	private MessageDigest digest;

	public MD5() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// every Java platform must provide MD5
			throw new IllegalStateException(e.toString());
		}
	}

	public void write(byte[] buf, int off, int len) {
		digest.update(buf, off, len);
	}

	/**
	 * The 16-byte digest of everything written so far; the digest then starts over.
	 */
	public byte[] toHash() {
		return digest.digest();
	}

	/**
	 * Two lower-case hex digits per byte.
	 */
	public static String toHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			sb.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
			sb.append(Character.forDigit(bytes[i] & 0xF, 16));
		}
		return sb.toString();
	}
}
