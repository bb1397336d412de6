package com.sybase.ismp.ase.productbean;

/**
 * Names of a pending registry value's action and value type, for debug output.
 */
class W32RegistryAction {
	/**
	 * Action 4 deletes the value (its data is never used); other actions are shown by number.
	 */
	static String actionToString(int action) {
		return action == 4 ? "delete" : "action " + action;
	}

	/**
	 * Value types as the registry numbers them: 1 string, 2 expandable string, 3 binary, 4 32-bit
	 * number, 7 multi-string.
	 */
	static String typeToString(int type) {
		switch (type) {
			case 1: return "REG_SZ";
			case 2: return "REG_EXPAND_SZ";
			case 3: return "REG_BINARY";
			case 4: return "REG_DWORD";
			case 7: return "REG_MULTI_SZ";
			default: return "type " + type;
		}
	}
}
