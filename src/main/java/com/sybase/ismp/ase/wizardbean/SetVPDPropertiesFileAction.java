package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

/**
 * Points the registry file, vpd.properties in user.home, at $SYBASE: the product's install
 * location. The change holds for the rest of the run.
 */
public class SetVPDPropertiesFileAction extends WizardAction {
    public void execute(WizardBeanEvent event) {
        String sybase = resolveString("$P(installLocation)");
        System.setProperty("user.home", sybase);
        logEvent(this, "dbg", "vpd.properties is kept in " + sybase);
    }
}
