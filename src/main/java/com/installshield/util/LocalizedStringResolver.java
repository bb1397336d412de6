package com.installshield.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks a key up in a resource bundle of the default locale and formats it with the arguments
 * ({0}, {1}, ...). A missing bundle or key gives the key itself.
 */
public class LocalizedStringResolver {
	public static String resolve(String bundle, String key) {
		return resolve(bundle, key, null);
	}

	public static String resolve(String bundle, String key, String[] args) {
		String text;
		try {
			text = ResourceBundle.getBundle(bundle).getString(key);
		}
		catch (MissingResourceException e) {
			text = key;
		}
		return args == null ? text : MessageFormat.format(text, (Object[])args);
	}
}
