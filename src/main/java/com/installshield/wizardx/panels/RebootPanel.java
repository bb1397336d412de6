package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;

import java.io.IOException;

/**
 * Tells the user the computer must restart and, unless the wizard itself restarts, asks
 * whether to restart now (rebootSelected true) or later.
 */
public class RebootPanel extends WizardPanel {
	private String text = "";
	private boolean restartWizard = false;
	private boolean rebootSelected = true;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		propertyChanged("text");
	}

	public boolean getRestartWizard() {
		return restartWizard;
	}

	public void setRestartWizard(boolean restartWizard) {
		this.restartWizard = restartWizard;
		propertyChanged("restartWizard");
	}

	public boolean getRebootSelected() {
		return rebootSelected;
	}

	public void setRebootSelected(boolean rebootSelected) {
		this.rebootSelected = rebootSelected;
		propertyChanged("rebootSelected");
	}

	/**
	 * Its views show the restart choices from the wizardx bundle.
	 */
	public void build(WizardBuilderSupport support) {
		try {
			support.putResourceBundles("com.installshield.wizardx.i18n.WizardXResources", support.getSelectedLocales());
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}
}
