package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.console.ConsoleWizardPanelImpl;

/**
 * The console view of an ExtendedWizardPanel: the panel drives its own components on this view's
 * TTY.
 */
public class ExtendedWizardPanelConsoleImpl extends ConsoleWizardPanelImpl {

	public void setPanel(WizardPanel panel) {
		super.setPanel(panel);
		((ExtendedWizardPanel)panel).setConsoleImpl(this);
	}

	public void initialize(WizardBeanEvent event) {
		((ExtendedWizardPanel)getPanel()).consoleInitialize(event);
	}

	public void consoleInteraction(WizardBeanEvent event) {
		((ExtendedWizardPanel)getPanel()).consoleInteraction(event);
	}
}
