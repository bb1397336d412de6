package com.ibm.es.install.util;

/**
 * Helpers of the setup's beans.
 */
public class Utils {
	public static boolean isWindows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}
}
