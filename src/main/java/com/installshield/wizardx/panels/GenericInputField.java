package com.installshield.wizardx.panels;

/**
 * A named input of a GenericUserInputPanel; its value is a list of strings (one for text, the
 * selected values for a choice).
 */
public class GenericInputField {
	private String name = "";
	private String[] value = new String[0];

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}
}
