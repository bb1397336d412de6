package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;

/**
 * A form of input fields, one under the other, fieldSpacing pixels apart. Each field keeps what
 * the user enters.
 */
public class UserInputPanel extends WizardPanel {
	private UserInputField[] fields = new UserInputField[0];
	private int fieldSpacing = 0;

	public UserInputField[] getFields() {
		return fields;
	}

	public void setFields(UserInputField[] fields) {
		this.fields = fields;
	}

	public int getFieldSpacing() {
		return fieldSpacing;
	}

	public void setFieldSpacing(int fieldSpacing) {
		this.fieldSpacing = fieldSpacing;
	}
}
