package com.installshield.wizard;

import java.util.EventObject;

public class WizardBeanEvent extends EventObject {
	public WizardBeanEvent(Wizard wizard) {
		super(wizard);
	}

	public Wizard getWizard() {
		return (Wizard)getSource();
	}

	/**
	 * The UI the wizard runs in; null in silent mode.
	 */
	public WizardUI getUserInterface() {
		return getWizard().getUI();
	}
}
