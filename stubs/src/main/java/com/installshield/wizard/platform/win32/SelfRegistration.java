package com.installshield.wizard.platform.win32;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the self-registration of Windows libraries (regsvr32: a library's
 * DllRegisterServer and DllUnregisterServer). Nothing is loaded or run: the file "dlls" in the
 * folder that the system property win32.stub.dir names keeps the registered libraries, one a
 * line. A deferred call (on Windows done as it restarts) is kept at once. As with regsvr32, a
 * library that is not there cannot be loaded: 3, unless the call is deferred.
 */
public class SelfRegistration {
	public static int call(String file, boolean register, boolean deferred) throws IOException {
		if (!deferred && !new File(file).isFile())
			return 3;
		File list = new File(System.getProperty("win32.stub.dir"), "dlls");
		List lines = list.isFile() ? Files.readAllLines(list.toPath()) : new ArrayList();
		String path = new File(file).getAbsolutePath();
		lines.remove(path);
		if (register)
			lines.add(path);
		Files.write(list.toPath(), lines);
		return 0;
	}
}
