package com.sybase.ismp.ase.productbean;

import com.installshield.wizard.platform.win32.Win32RegistryService;

import org.apache.log4j.Category;

/**
 * Helpers for the pending registry changes (KeyInfo, ValueAction): their debug log and the
 * printable name of a key.
 */
class W32RegistryState {
	private static final Category LOG = Category.getInstance(W32RegistryState.class.getName());

	static void debug(String message) {
		LOG.debug(message);
	}

	/**
	 * The root key's name (3 the current user's hive, 4 the machine's, as in Win32RegistryService;
	 * others by number), a '\' and the subkey.
	 */
	static String makeKeyName(int root, String subkey) {
		String rootName = root == Win32RegistryService.HKEY_CURRENT_USER ? "HKEY_CURRENT_USER" : root == Win32RegistryService.HKEY_LOCAL_MACHINE ? "HKEY_LOCAL_MACHINE" : "root " + root;
		return rootName + "\\" + subkey;
	}
}
