/*
 * Console form of the logout panel: prints the panel's text, after resolving it, as one line on
 * the TTY.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class LogoutPanelConsoleImpl 
	extends DefaultConsoleWizardPanelImpl {

	public void consoleInteraction( TTYDisplay tty ) {
		tty.printLine( resolveString( 
			((LogoutPanel) getPanel()).getText() ) );
	}
}
