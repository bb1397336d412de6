/*
 * A mutable settings object that TTYDisplay reads when it asks; the setters apply no checks, so
 * nothing keeps the minimum at or below the maximum.
 */
package com.installshield.util;

/**
 * What TTYDisplay.promptInt asks: a text, an optional description and list of options, a default
 * and the legal range.
 */
public class TTYPrompt {
	private String text;
	private String description;
	private String[] options;
	/**
	 * When true and options are set, promptInt numbers the options and accepts only 1 to
	 * options.length instead of the min and max.
	 */
	private boolean promptForOptionIndex = false;
	private int defaultValue = 0;
	/**
	 * Separates a default of 0 from no default at all; without one, promptInt shows no bracketed
	 * default.
	 */
	private boolean hasDefault = false;
	/**
	 * Unbounded until set, so any int that parses is a legal answer.
	 */
	private int minLegalValue = Integer.MIN_VALUE;
	private int maxLegalValue = Integer.MAX_VALUE;
	private int indent = 0;

	public TTYPrompt() {
	}

	public TTYPrompt(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String[] getOptions() {
		return options;
	}

	public void setOptions(String[] options) {
		this.options = options;
	}

	public boolean isPromptForOptionIndex() {
		return promptForOptionIndex;
	}

	public void setPromptForOptionIndex(boolean promptForOptionIndex) {
		this.promptForOptionIndex = promptForOptionIndex;
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	public boolean hasDefaultValue() {
		return hasDefault;
	}

	public void setDefaultValue(int value) {
		defaultValue = value;
		hasDefault = true;
	}

	/**
	 * A text default names one of the options; it becomes that option's number.
	 */
	public void setDefaultValue(String value) {
		// With no options or no matching one nothing changes; when the text occurs twice, as "a"
		// in {"a","b","a"}, the loop doesn't stop and the last match, 3, wins.
		for (int i = 0; options != null && i < options.length; i++) {
			if (options[i].equals(value))
				setDefaultValue(i + 1);
		}
	}

	public int getMinLegalValue() {
		return minLegalValue;
	}

	public void setMinLegalValue(int value) {
		minLegalValue = value;
	}

	public int getMaxLegalValue() {
		return maxLegalValue;
	}

	public void setMaxLegalValue(int value) {
		maxLegalValue = value;
	}

	public int getIndent() {
		return indent;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}
}
