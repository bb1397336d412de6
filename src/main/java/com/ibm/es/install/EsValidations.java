package com.ibm.es.install;

import java.io.File;

/**
 * Checks of what the user gives the setup. Each returns "ok" or the key, in
 * EsConstants.MSG_BUNDLE, of the message that tells what is wrong.
 */
public class EsValidations {
	/**
	 * The folder cd must hold the jar and the executable; a null executable is not looked for, an
	 * empty name is never found.
	 */
	public static String validateCdImage(String cd, String jar, String executable, String msgKey) {
		if (cd == null || cd.length() == 0 || !new File(cd).isDirectory())
			return msgKey;
		if (!new File(cd, jar).isFile())
			return msgKey;
		if (executable != null && (executable.length() == 0 || !new File(cd, executable).isFile()))
			return msgKey;
		return "ok";
	}

	/**
	 * The file must be one this system lets the user run.
	 */
	public static String validateIsExecutable(String file) {
		return new File(file).canExecute() ? "ok" : "NOT_EXECUTABLE_MSG";
	}
}
