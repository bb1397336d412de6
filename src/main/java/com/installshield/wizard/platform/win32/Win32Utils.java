package com.installshield.wizard.platform.win32;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * The Windows services' native library and the resources they copy out of the installer, and the
 * registration of self-registering libraries.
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
	 * The launcher programs, GUI and console, that an installer holds to make the product's
	 * launchers from; the IA64 ones share the stand-in files of the same last name (getPackFile).
	 */
	public static String getWin32LauncherResource() {
		return "win32/launcher.exe";
	}

	public static String getWin32ConsoleLauncherResource() {
		return "win32/consolelauncher.exe";
	}

	public static String getWindowsIA64LauncherResource() {
		return "ia64/launcher.exe";
	}

	public static String getWindowsIA64ConsoleLauncherResource() {
		return "ia64/consolelauncher.exe";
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

	/**
	 * At build time: puts the services' bundle and the named resources (of those above) into the
	 * installer, each taken from the platform pack's file of it (getPackFile).
	 */
	public static void putResources(WizardBuilderSupport support, String[] names) throws IOException {
		support.putResourceBundles("com.installshield.wizard.platform.win32.i18n.Win32Resources", support.getSelectedLocales());
		for (int i = 0; i < names.length; i++)
			support.putResource(getPackFile(names[i]).getPath(), names[i]);
	}

	/**
	 * The file of a resource of the platform pack at build time: the file of its last name in a
	 * folder of java.library.path, where the build of stubs/ leaves the stand-ins (target/native).
	 */
	static File getPackFile(String name) throws IOException {
		String[] folders = System.getProperty("java.library.path", "").split(File.pathSeparator);
		File file = null;
		for (int j = 0; j < folders.length && (file == null || !file.isFile()); j++)
			file = new File(folders[j], name.substring(name.lastIndexOf('/') + 1));
		if (file == null || !file.isFile())
			throw new IOException(name + " is in no folder of java.library.path");
		return file;
	}

	/**
	 * Registers the library (what regsvr32 does), at once or, deferred, as Windows restarts; 0
	 * when done, else the error code. Here the stand-in of stubs/ does it (sus is not needed).
	 */
	public static int registerDLL(SystemUtilService sus, String file, boolean defer) throws IOException {
		return SelfRegistration.call(file, true, defer);
	}

	public static int unregisterDLL(SystemUtilService sus, String file, boolean defer) throws IOException {
		return SelfRegistration.call(file, false, defer);
	}
}
