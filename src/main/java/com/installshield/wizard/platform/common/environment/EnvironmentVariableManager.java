package com.installshield.wizard.platform.common.environment;

import com.installshield.wizard.service.ServiceException;

/**
 * Reads and changes the environment variables of one store (a process, a user, the system). A
 * store gives get, set and delete; prepending, appending and taking those parts off again are
 * built on them here. A null or empty separator joins the parts with nothing between them.
 */
public abstract class EnvironmentVariableManager {
	/**
	 * The variable's value, or null when it is not set.
	 */
	public abstract String getVariable(String name) throws ServiceException;

	public abstract void setVariable(String name, String value) throws ServiceException;

	public abstract void deleteVariable(String name) throws ServiceException;

	/**
	 * "b" prepended to "a" with ":" gives "b:a"; to an unset or empty variable, "b".
	 */
	public void prependVariable(String name, String value, String separator) throws ServiceException {
		String old = getVariable(name);
		setVariable(name, old == null || old.length() == 0 ? value : value + sep(separator) + old);
	}

	public void appendVariable(String name, String value, String separator) throws ServiceException {
		String old = getVariable(name);
		setVariable(name, old == null || old.length() == 0 ? value : old + sep(separator) + value);
	}

	/**
	 * Takes back a prepend: "b:a" gives "a"; a variable that holds only "b" is deleted. A value
	 * that does not start with the part is left alone.
	 */
	public void unPrependVariable(String name, String value, String separator) throws ServiceException {
		String old = getVariable(name);
		if (old == null)
			return;
		if (old.equals(value))
			deleteVariable(name);
		else if (old.startsWith(value + sep(separator)))
			setVariable(name, old.substring(value.length() + sep(separator).length()));
	}

	public void unAppendVariable(String name, String value, String separator) throws ServiceException {
		String old = getVariable(name);
		if (old == null)
			return;
		if (old.equals(value))
			deleteVariable(name);
		else if (old.endsWith(sep(separator) + value))
			setVariable(name, old.substring(0, old.length() - value.length() - sep(separator).length()));
	}

	private static String sep(String separator) {
		return separator != null ? separator : "";
	}
}
