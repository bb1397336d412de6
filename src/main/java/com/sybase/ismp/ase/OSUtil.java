/*
 * Checks whether the running JVM's os.name property matches an OSInfo code, using exact name
 * matches for single systems and a prefix or a list of names for families.
 */
package com.sybase.ismp.ase;

public class OSUtil implements OSInfo {
	public static boolean isOperatingSystemOk(int osType) {
		boolean success = false;
		String os = System.getProperty("os.name");

		switch (osType) {
                case ANY: success = true; break;
                case WIN95: if ("Windows 95".equals(os)) success = true; break;
                case WINNT: if ("Windows NT".equals(os)) success = true; break;
                case WINDOWS: 
					// Any name that begins with Windows matches, for example Windows 2000 or
					// Windows NT.
					if (os.startsWith("Windows")) success = true; break;
                case UNIX: 
					// UNIX accepts any one of the listed names, and each comparison is exact and
					// case sensitive, so Irix matches but IRIX does not.
					if (
						("SunOS".equals(os)) ||
						("Digital Unix".equals(os)) ||
						("Compaq's Digital UNIX".equals(os)) ||
						("AIX".equals(os)) ||
						("HP-UX".equals(os)) ||
						("Linux".equals(os)) ||
                        ("Irix".equals(os))
					)
                        success = true; 
                    break;
                case SOLARIS: if ("SunOS".equals(os)) success = true; break;
                case DIGITAL_UNIX: 
					if (
						("Digital Unix".equals(os)) ||
						("Compaq's Digital UNIX".equals(os))
					) 
						success = true; 
					break;
                case AIX: if ("AIX".equals(os)) success = true; break;
                case HPUX: if ("HP-UX".equals(os)) success = true; break;
                case WIN2K: if ("Windows 2000".equals(os)) success = true; break;
                case LINUX: if ("Linux".equals(os)) success = true; break;
                // A code that no case handles leaves success false, so it never matches.
                case IRIX: if ("Irix".equals(os)) success = true; break;
		}
		
	    return success;
  }
}
