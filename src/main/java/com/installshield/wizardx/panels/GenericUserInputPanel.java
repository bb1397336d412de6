package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;

/**
 * A panel of named input fields that other beans reach by name.
 */
public class GenericUserInputPanel extends WizardPanel {
	private GenericInputField[] inputFields = new GenericInputField[0];

	public GenericInputField[] getInputFields() {
		return inputFields;
	}

	public void setInputFields(GenericInputField[] inputFields) {
		this.inputFields = inputFields;
	}

	/**
	 * The first field with this name, or null.
	 */
	public GenericInputField getInputField(String name) {
		for (int i = 0; i < inputFields.length; i++)
			if (inputFields[i].getName().equals(name))
				return inputFields[i];
		return null;
	}
}
