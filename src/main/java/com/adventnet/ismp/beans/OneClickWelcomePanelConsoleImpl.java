/*
 * Console form of the one-click welcome panel. After the usual text display it offers a
 * single-choice list of the one-click and normal install labels, with normal preselected. It
 * writes into the panel's oneClick flag whether the first option was picked.
 */
package com.adventnet.ismp.beans;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.console.ConsoleChoice;
import com.installshield.wizardx.panels.TextDisplayPanelConsoleImpl;

public class OneClickWelcomePanelConsoleImpl extends TextDisplayPanelConsoleImpl {
    
    private OneClickWelcomePanel oneClickPanel;
    
    private OneClickWelcomePanel getOneClickPanel() {
        return (OneClickWelcomePanel) getPanel();
    }

    public void initialize( WizardBeanEvent evt ) {
	// Caches the panel and clears the flag before the superclass initialization runs.
	oneClickPanel = getOneClickPanel();
	oneClickPanel.setOneClick(false);
	super.initialize(evt);
    }

    protected void consoleInteraction(TTYDisplay display) {
      super.consoleInteraction(display);
      ConsoleChoice choice = new ConsoleChoice();

      // set up the options and user interaction
      choice.setOptions( new String[] { oneClickPanel.getResolvedOneClickInstallButtonText(), oneClickPanel.getResolvedNormalInstallButtonText() } );
      choice.setMultiSelect( false );
      // Index 1 is the normal install, so just accepting the default leaves oneClick false; only
      // choosing index 0 sets it.
      choice.setSelected( 1 );

      // determine which option is selected
      display.printLine();
      choice.consoleInteraction( display );
      display.printLine();
      oneClickPanel.setOneClick( choice.getSelectedIndex() == 0 );
    }
}
