package com.installshield.wizard.platform.win32;

/**
 * The fixed part of a Windows file's version resource: here its file version, four 16-bit
 * numbers (major.minor.build.revision) kept as two 32-bit halves.
 */
public class WindowsFixedFileInfo {
	private int fileVersionMS;
	private int fileVersionLS;

	public WindowsFixedFileInfo(int fileVersionMS, int fileVersionLS) {
		this.fileVersionMS = fileVersionMS;
		this.fileVersionLS = fileVersionLS;
	}

	/**
	 * -1 when this file version is lower than the other's, 1 when it is higher, 0 when they are
	 * the same; each number counts unsigned.
	 */
	public int compareFileVersion(WindowsFixedFileInfo other) {
		int c = Integer.compareUnsigned(fileVersionMS, other.fileVersionMS);
		if (c == 0)
			c = Integer.compareUnsigned(fileVersionLS, other.fileVersionLS);
		return c < 0 ? -1 : c > 0 ? 1 : 0;
	}
}
