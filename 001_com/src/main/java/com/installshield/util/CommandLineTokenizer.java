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

	public boolean hasMoreElements() {
		return next < tokens.size();
	}

	public Object nextElement() {
		if (!hasMoreElements())
			throw new NoSuchElementException();
		return tokens.elementAt(next++);
	}
}
