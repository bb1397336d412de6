package com.sybase.ismp.ase.wizardbean;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

/**
 * When the server name field loses focus, this rebuilds the error log path and overwrites input
 * line 2, replacing anything typed there.
 */
class ConfigBackupPanelSwingImpl$1 implements FocusListener {
    private final ConfigBackupPanelSwingImpl outer;

    ConfigBackupPanelSwingImpl$1(ConfigBackupPanelSwingImpl swingImpl) {
        outer = swingImpl;
    }

    public void focusGained(FocusEvent fe) {
    }

    public void focusLost(FocusEvent fe) {
        ConfigBackupPanel fieldTextBeing = ConfigBackupPanelSwingImpl._access$000(outer);
        // Line 0 holds the server name and line 2 the error log path.
        String serverName = outer._inputLine[0].getValue();
        String sybInstallLocation = fieldTextBeing.getServices().resolveString("$P(installLocation)");
        StringBuffer errLog = new StringBuffer().append(sybInstallLocation).append(File.separator).append(fieldTextBeing.getSybaseAse()).append(File.separator).append("install").append(File.separator).append(
                serverName).append('.');

        errLog.append("log");
        outer._inputLine[2].setValue(errLog.toString());
    }
}
