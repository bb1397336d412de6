package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;

/**
 * Tells the user to log out and back in; it shows the text and does nothing else.
 */
public class LogoutPanel extends WizardPanel {
	private String text = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		propertyChanged("text");
	}
}
