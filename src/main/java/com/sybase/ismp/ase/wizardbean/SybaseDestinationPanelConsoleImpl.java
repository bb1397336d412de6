/*
 * Runs the destination panel in console mode: after the default interaction it prompts for the
 * install directory and writes the answer into the panel's release property.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

/**
 * Console implementation of the Destination Panel
 */
public class SybaseDestinationPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {
    protected void consoleInteraction(TTYDisplay display) {
        super.consoleInteraction(display);
        String strdir = "";

        SybaseDestinationPanel panel = getSybaseDestinationPanel();

        // Set the base indent
        display.setBaseIndent(3);

        // The label is the localized destination_dir text, and the panel's current release is
        // passed to prompt as the default value.
        strdir = display.prompt(ASEResourceGetter.getString("destination_dir"), panel.getRelease());
        panel.setRelease(strdir);
    }

    /**
     * @return Sybase Destination Panel
     */    
    private SybaseDestinationPanel getSybaseDestinationPanel(){ 
        return (SybaseDestinationPanel)getPanel();
    }
}
