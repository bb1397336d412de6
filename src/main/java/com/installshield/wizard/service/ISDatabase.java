package com.installshield.wizard.service;

import java.util.Hashtable;

/**
 * The installer's variables: names with text values, set by dialogs and by -V on the command
 * line, read back as $V(name).
 */
public class ISDatabase {
	private Hashtable variables = new Hashtable();

	/**
	 * A null value removes the variable.
	 */
	public void setVariableValue(String name, String value) {
		if (value == null)
			variables.remove(name);
		else
			variables.put(name, value);
	}

	/**
	 * "" for a variable that is not set.
	 */
	public String getVariableValue(String name) {
		String value = (String)variables.get(name);
		return value != null ? value : "";
	}
}
