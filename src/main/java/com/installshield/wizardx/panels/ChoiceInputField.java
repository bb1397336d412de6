/*
 * A GenericInputField that also holds its options as ChoiceItem entries, none by default.
 */
package com.installshield.wizardx.panels;

public class ChoiceInputField extends GenericInputField {
	private ChoiceItem[] choices = new ChoiceItem[0];

	public ChoiceItem[] getChoices() {
		return choices;
	}

	public void setChoices(ChoiceItem[] choices) {
		this.choices = choices;
	}
}
