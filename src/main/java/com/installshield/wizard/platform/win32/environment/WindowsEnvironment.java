package com.installshield.wizard.platform.win32.environment;

import java.util.Hashtable;

/**
 * The installer process's own environment: what it started with and what the installer has
 * changed since (through ProcessEnvironmentVariableManager).
 */
public class WindowsEnvironment {
	private static Hashtable variables = new Hashtable(System.getenv());

	/**
	 * The variable's value, or null when it is not set.
	 */
	public static String getProcessEnvironmentVariable(String name) {
		return (String)variables.get(name);
	}

	static void setProcessEnvironmentVariable(String name, String value) {
		variables.put(name, value);
	}

	static void deleteProcessEnvironmentVariable(String name) {
		variables.remove(name);
	}
}
