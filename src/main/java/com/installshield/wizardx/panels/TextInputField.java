/*
 * A GenericInputField with a default text value, empty unless set.
 */
package com.installshield.wizardx.panels;

public class TextInputField extends GenericInputField {
	private String defaultValue = "";

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
