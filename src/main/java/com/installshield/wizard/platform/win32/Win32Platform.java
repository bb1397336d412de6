package com.installshield.wizard.platform.win32;

/**
 * What the Windows platform pack knows of the target machine. Here the target is Windows when the
 * stand-in for the Windows host is set up: the system property win32.stub.dir names its folder
 * (see stubs/src/main/c/win32stub.c).
 */
public class Win32Platform {
	/**
	 * The version of this platform pack.
	 */
	private static final int MAJOR = 1;
	private static final int MINOR = 1;

	public static boolean targetIsWindowsMachine() {
		return System.getProperty("win32.stub.dir") != null;
	}

	/**
	 * True on a Windows target when this pack is at least the version asked for.
	 */
	public static boolean isCompatibleWith(int major, int minor) {
		return targetIsWindowsMachine() && (major < MAJOR || major == MAJOR && minor <= MINOR);
	}
}
