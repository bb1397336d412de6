package com.installshield.wizardx.panels;

/**
 * An option of a ChoiceInputField: its value and whether it is selected.
 */
public class ChoiceItem {
	private String value = "";
	private boolean selected = false;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
