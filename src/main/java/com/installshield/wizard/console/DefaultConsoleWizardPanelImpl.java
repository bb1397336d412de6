package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;

/**
 * A console view that prints the panel's description; subclasses add their own questions in
 * consoleInteraction(TTYDisplay).
 */
public class DefaultConsoleWizardPanelImpl extends ConsoleWizardPanelImpl {
	public void consoleInteraction(WizardBeanEvent event) {
		consoleInteraction(getTTY());
	}

	protected void consoleInteraction(TTYDisplay tty) {
		String description = resolveString(getPanel().getDescription());
		if (description != null && description.trim().length() > 0) {
			tty.printLine(description);
			tty.printLine();
		}
	}
}
