package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBean;

/**
 * Holds the installer's version for the -v option (VersionOption prints the versionString of the
 * first such bean in the wizard tree). It does nothing when the wizard walks it.
 */
public class InstallerCommandLineOption extends WizardBean {
    private String versionString = "";

    public String getVersionString() {
	return versionString;
    }

    public void setVersionString(String versionString) {
	this.versionString = versionString;
    }
}
