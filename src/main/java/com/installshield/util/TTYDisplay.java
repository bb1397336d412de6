package com.installshield.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * The text terminal of the console wizard: lines go to the output stream, answers are read a
 * line at a time from the input stream. At the end of input every prompt takes its default.
 */
public class TTYDisplay {
	private BufferedReader in;
	private PrintStream out;
	private int baseIndent = 0;
	private boolean accessibilityEnabled = false;

	public TTYDisplay() {
		this(System.in, System.out);
	}

	public TTYDisplay(InputStream in, PrintStream out) {
		this.in = new BufferedReader(new InputStreamReader(in));
		this.out = out;
	}

	public boolean isAccessibilityEnabled() {
		return accessibilityEnabled;
	}

	public void setBaseIndent(int indent) {
		baseIndent = indent;
	}

	public void printLine() {
		out.println();
	}

	public void printLine(String s) {
		out.println(indent(baseIndent) + (s == null ? "" : s));
	}

	public void printIndentedLine(String s) {
		out.println(indent(baseIndent + 3) + (s == null ? "" : s));
	}

	/**
	 * Shows a message and waits for the user to acknowledge it with Enter.
	 */
	public void printMessage(String message, String acknowledge) {
		printLine(message);
		prompt(acknowledge);
	}

	public void printTable(TTYTable table) {
		String[] lines = table.format();
		for (int i = 0; i < lines.length; i++)
			out.println(indent(baseIndent) + lines[i]);
	}

	/**
	 * Prints the text and returns the line typed, or null at the end of input.
	 */
	public String prompt(String text) {
		out.print(indent(baseIndent) + text + " ");
		out.flush();
		try {
			return in.readLine();
		}
		catch (IOException e) {
			return null;
		}
	}

	/**
	 * Prompts with the default in brackets; an empty answer or the end of input keeps it.
	 */
	public String prompt(String text, String defaultValue) {
		String answer = prompt(text + (defaultValue != null ? " [" + defaultValue + "]" : ""));
		return (answer == null || answer.trim().length() == 0) ? defaultValue : answer.trim();
	}

	/**
	 * Lists the prompt's options numbered from 1 and returns the one chosen.
	 */
	public String prompt(TTYPrompt p) {
		boolean byIndex = p.isPromptForOptionIndex();
		p.setPromptForOptionIndex(true);
		int chosen = promptInt(p);
		p.setPromptForOptionIndex(byIndex);
		return p.getOptions()[Math.max(chosen, 1) - 1];
	}

	/**
	 * On a terminal the password is read without echo; from a pipe like any other answer.
	 */
	public String promptPassword(String text) {
		java.io.Console console = System.console();
		if (console == null) {
			String answer = prompt(text);
			return answer == null ? "" : answer;
		}
		out.print(indent(baseIndent) + text + " ");
		out.flush();
		char[] answer = console.readPassword();
		return answer == null ? "" : new String(answer);
	}

	/**
	 * Asks for a number until one in the prompt's range is given. With options, they are listed
	 * numbered from 1 and the answer is an option number.
	 */
	public int promptInt(TTYPrompt p) {
		if (p.getDescription() != null)
			printLine(p.getDescription());
		String[] options = p.getOptions();
		if (options != null) {
			for (int i = 0; i < options.length; i++)
				printLine(indent(p.getIndent()) + (p.isPromptForOptionIndex() ? (i + 1) + ". " : "") + options[i]);
		}
		int min = p.getMinLegalValue();
		int max = p.getMaxLegalValue();
		if (options != null && p.isPromptForOptionIndex()) {
			min = 1;
			max = options.length;
		}
		while (true) {
			String def = p.hasDefaultValue() ? String.valueOf(p.getDefaultValue()) : null;
			String answer = prompt(indent(p.getIndent()) + (p.getText() != null ? p.getText() : ""), def);
			if (answer == null)
				return p.getDefaultValue();
			try {
				int value = Integer.parseInt(answer.trim());
				if (value >= min && value <= max)
					return value;
			}
			catch (NumberFormatException e) {
			}
			printLine("Enter a number from " + min + " to " + max + ".");
			if (isAtEnd())
				return p.getDefaultValue();
		}
	}

	private boolean isAtEnd() {
		try {
			in.mark(1);
			int c = in.read();
			if (c < 0)
				return true;
			in.reset();
			return false;
		}
		catch (IOException e) {
			return true;
		}
	}

	static String indent(int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++)
			sb.append(' ');
		return sb.toString();
	}
}
