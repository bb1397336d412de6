package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;

/**
 * Asks for a password under a caption; what the user types is kept as typedPassword.
 */
public class PasswordPanel extends WizardPanel {
	private String caption = "$L(com.installshield.wizardx.i18n.WizardXResources,PasswordPanel.caption)";
	private String typedPassword = "";

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
		propertyChanged("caption");
	}

	public String getTypedPassword() {
		return typedPassword;
	}

	public void setTypedPassword(String typedPassword) {
		this.typedPassword = typedPassword;
	}
}
