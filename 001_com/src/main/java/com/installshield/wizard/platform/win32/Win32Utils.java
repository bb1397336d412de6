package com.installshield.wizard.platform.win32;

import com.installshield.util.FileUtils;

import java.io.IOException;
import java.net.URL;

/**
 * The Windows services' native library and the resources they copy out of the installer.
 */
public class Win32Utils {
	/**
	 * The library's name, as System.loadLibrary takes it.
	 */
	public static String getJNIDLLName() {
		return "win32stub";
	}

	/**
	 * The library as a resource of the installer; an installer need not hold it.
	 */
	public static String getJNIDLLResourceName() {
		return "win32/" + System.mapLibraryName(getJNIDLLName());
	}

	/**
	 * The program that deletes files once the installer has exited; the installer must hold it.
	 */
	public static String getPlatformCleanupResource() {
		return "win32/cleanup.exe";
	}

	/**
	 * Loads the library from the resource, copied to a temporary file, or, without a resource, by
	 * name from java.library.path. A library that cannot be loaded is an IOException.
	 */
	public static void loadDLL(URL resource, String name) throws IOException {
		try {
			if (resource != null)
				System.load(FileUtils.createTempFile(resource, System.mapLibraryName(name)));
			else
				System.loadLibrary(name);
		}
		catch (UnsatisfiedLinkError e) {
			throw new IOException("cannot load the native library " + name + ": " + e.getMessage());
		}
	}
}
