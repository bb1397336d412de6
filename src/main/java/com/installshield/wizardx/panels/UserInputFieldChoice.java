package com.installshield.wizardx.panels;

/**
 * An option of a list field of a UserInputPanel and whether it is selected.
 */
public class UserInputFieldChoice {
	private String displayName = "";
	private boolean selected = false;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
