/*
 * Console form of the password panel: after the default console interaction it prompts for a
 * password, showing the caption without its mnemonic marker, and stores the typed value on the
 * panel.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class PasswordPanelConsoleImpl 
	extends DefaultConsoleWizardPanelImpl {

	protected void consoleInteraction( TTYDisplay tty ) {
		super.consoleInteraction( tty );
		
		PasswordPanel panel = (PasswordPanel) getPanel();

		// With accessibility on, a press-Enter prompt from the resource bundle comes first.
		if ( tty.isAccessibilityEnabled() ) {
			tty.prompt(MnemonicString.stripMn(LocalizedStringResolver
					.resolve("com.installshield.wizardx.i18n.WizardXResources",
							"pressEnterToContinue")));
		}
		
		
		panel.setTypedPassword( 
			tty.promptPassword( 
				MnemonicString.stripMn(
					this
					.resolveString(
						panel.getCaption() ) ) ) );
	}
}
