/*
 * Console form of the reboot panel: prints the panel's text and, unless the wizard is to restart
 * itself, offers a choice between restarting now and later. The choice starts on the panel's
 * current setting and the answer is written back, with index 0 meaning reboot now.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleChoice;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class RebootPanelConsoleImpl 
	extends DefaultConsoleWizardPanelImpl {

	protected void consoleInteraction( TTYDisplay tty ) {
		super.consoleInteraction( tty );
		
		RebootPanel panel = (RebootPanel) getPanel();

		tty.printLine( resolveString( panel.getText() ) );

		if ( !panel.getRestartWizard() ) {
			String[] options = new String[] {
					MnemonicString
							.stripMn(LocalizedStringResolver
									.resolve(
											"com.installshield.wizardx.i18n.WizardXResources",
											"RebootPanel.restartNow")),
					MnemonicString
							.stripMn(LocalizedStringResolver
									.resolve(
											"com.installshield.wizardx.i18n.WizardXResources",
											"RebootPanel.restartLater")) };
			
			ConsoleChoice choice = new ConsoleChoice( options, false );
			
			// Preselects the option matching rebootSelected, e.g. false preselects "later" at
			// index 1.
			if ( panel.getRebootSelected() )
				choice.setSelected( 0 );
			else
				choice.setSelected( 1 );

			tty.printLine();
			choice.setOptionsIndent( 3 );
			choice.consoleInteraction( tty );

			panel.setRebootSelected( choice.getSelectedIndex() == 0 );
		}
	}
}
