package com.installshield.util;

/**
 * The operating system the installer runs on.
 */
public class Platform {
	public static final Platform currentPlatform = new Platform(System.getProperty("os.name"));

	private String name;

	private Platform(String name) {
		this.name = name;
	}

	/**
	 * The system's name as Java reports it, e.g. "Linux", "AIX", "SunOS".
	 */
	public String getName() {
		return name;
	}
}
