package com.installshield.wizard.console;

import com.installshield.wizard.WizardBeanEvent;

/**
 * A panel that talks to the console itself, with no console impl class.
 */
public interface ConsoleWizardBean {
	void consoleInitialize(WizardBeanEvent event);

	void consoleInteraction(WizardBeanEvent event);
}
