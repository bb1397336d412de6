package com.installshield.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Splits a command line into arguments at white space. Double quotes group an argument that
 * holds spaces and are removed.
 */
public class CommandLineTokenizer implements Enumeration {
	private Vector tokens = new Vector();
	private int next = 0;

	public CommandLineTokenizer(String line) {
		if (line == null)
			return;
		StringBuffer token = null;
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
				if (token == null)
					token = new StringBuffer();
			}
			else if (Character.isWhitespace(c) && !quoted) {
				if (token != null)
					tokens.addElement(token.toString());
				token = null;
			}
			else {
				if (token == null)
					token = new StringBuffer();
				token.append(c);
			}
		}
		if (token != null)
			tokens.addElement(token.toString());
	}

	/**
	 * The arguments as one line that this class splits into them again.
	 */
	public static String createSpaceDelimitedString(String[] args) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			boolean quote = args[i].length() == 0 || args[i].matches(".*\\s.*");
			sb.append(i > 0 ? " " : "").append(quote ? "\"" + args[i] + "\"" : args[i]);
		}
		return sb.toString();
	}

	public boolean hasMoreElements() {
		return next < tokens.size();
	}

	public Object nextElement() {
		if (!hasMoreElements())
			throw new NoSuchElementException();
		return tokens.elementAt(next++);
	}
}
