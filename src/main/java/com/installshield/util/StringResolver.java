/*
 * Scans the text once from left to right, copying plain characters and replacing each well-formed
 * $NAME(...) through the method table. The text of each argument goes through the same scan before
 * evaluate is called, so inner expressions are replaced first.
 */
package com.installshield.util;

import java.util.Hashtable;

/**
 * Resolves $NAME(arg,...) expressions in a string through the registered methods. Arguments are
 * resolved first, so expressions may nest. "$$" stands for a literal '$'. An unknown method, or one
 * that fails, leaves its expression as it is; resolveWithValidation throws instead.
 */
public class StringResolver {
	/**
	 * Keyed by method name; adding a method whose name is already present replaces the earlier
	 * one.
	 */
	private Hashtable methods = new Hashtable();

	public void addMethod(StringResolverMethod method) {
		methods.put(method.getName(), method);
	}

	public void removeMethod(StringResolverMethod method) {
		methods.remove(method.getName());
	}

	public String resolve(String s) {
		try {
			return resolve(s, false);
		}
		catch (StringResolverException e) {
			return s;
		}
	}

	public String resolveWithValidation(String s) throws StringResolverException {
		return resolve(s, true);
	}

	private String resolve(String s, boolean validate) throws StringResolverException {
		// Null, and text without any '$', come back unchanged without a scan.
		if (s == null || s.indexOf('$') < 0)
			return s;
		StringBuffer out = new StringBuffer();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c != '$') {
				out.append(c);
				i++;
				continue;
			}
			// "$$" becomes '$' and the scan moves past both characters, so "$$x(1)" gives "$x(1)"
			// with nothing resolved.
			if (i + 1 < s.length() && s.charAt(i + 1) == '$') {
				out.append('$');
				i += 2;
				continue;
			}
			// The name runs from after '$' to the next '(' anywhere later; if it is empty or holds
			// anything but letters, digits or '_' (as in "$a b(c)"), the '$' is copied as text and
			// the scan goes on at the next character.
			int open = s.indexOf('(', i);
			int close = open < 0 ? -1 : findClose(s, open);
			String name = open < 0 ? null : s.substring(i + 1, open);
			if (close < 0 || !isName(name)) {
				out.append(c);
				i++;
				continue;
			}
			String expression = s.substring(i, close + 1);
			StringResolverMethod method = (StringResolverMethod)methods.get(name);
			String value = null;
			if (method != null) {
				// Arguments are split and resolved only when the method exists; an unknown
				// method's expression is kept exactly as written.
				String[] args = splitArgs(s.substring(open + 1, close));
				for (int a = 0; a < args.length; a++)
					args[a] = resolve(args[a], validate);
				try {
					value = method.evaluate(args);
				}
				catch (StringResolverException e) {
					if (validate)
						throw e;
				}
			}
			else if (validate) {
				throw new StringResolverException("unknown string resolver method: " + expression);
			}
			// A null value from evaluate also keeps the expression text.
			out.append(value != null ? value : expression);
			i = close + 1;
		}
		return out.toString();
	}

	private static boolean isName(String name) {
		if (name == null || name.length() == 0)
			return false;
		for (int i = 0; i < name.length(); i++)
			if (!Character.isLetterOrDigit(name.charAt(i)) && name.charAt(i) != '_')
				return false;
		return true;
	}

	private static int findClose(String s, int open) {
		// The first character is the '(' itself, so depth is 1 there; "$A($B(x))" closes at the
		// last ')'. If the parentheses never balance, -1 makes the caller treat the '$' as text.
		int depth = 0;
		for (int i = open; i < s.length(); i++) {
			if (s.charAt(i) == '(')
				depth++;
			else if (s.charAt(i) == ')' && --depth == 0)
				return i;
		}
		return -1;
	}

	/**
	 * Commas inside nested parentheses don't split: "a, $F(b,c)" gives ["a", "$F(b,c)"]. Empty
	 * text still gives one empty argument, so "$N()" calls evaluate with [""].
	 */
	private static String[] splitArgs(String s) {
		java.util.Vector args = new java.util.Vector();
		int depth = 0, start = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (c == ',' && depth == 0) {
				args.addElement(s.substring(start, i).trim());
				start = i + 1;
			}
		}
		args.addElement(s.substring(start).trim());
		String[] result = new String[args.size()];
		args.copyInto(result);
		return result;
	}
}
