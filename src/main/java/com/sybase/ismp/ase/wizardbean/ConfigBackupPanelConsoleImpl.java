/*
 * Runs the console form of the backup server configuration panel: after the default panel output,
 * it prompts in turn for the server name, a port number of at least 1025, and an error log path,
 * and writes each answer back to the ConfigBackupPanel. The error log default is built from the
 * server name just entered, so the name prompt must come first.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;

public class ConfigBackupPanelConsoleImpl extends
		DefaultConsoleWizardPanelImpl
{
	protected void consoleInteraction(TTYDisplay display) {
		super.consoleInteraction(display);
		String option="";

		ConfigBackupPanel panel = getConfigBackupPanel();
		// Falls back to 5001 when the panel's port string is null or not a number, because the
		// parse failure below is swallowed.
		int portNumberInt = 5001;
		try {
			portNumberInt = Integer.parseInt(panel.getPortNumber());
		}	 catch (Exception e) {
		}

        display.setBaseIndent(3);
        option = display.prompt(ASEResourceGetter.getString("bs_server_name"), panel.getServerName());
        panel.setServerName(option);

        // portNumber
        TTYPrompt tty_prompt = new TTYPrompt();
        tty_prompt.setText(ASEResourceGetter.getString("port_number"));
        tty_prompt.setDefaultValue(portNumberInt);
        tty_prompt.setMinLegalValue(1025);
        option = String.valueOf(display.promptInt(tty_prompt));
        panel.setPortNumber(option);
        
        String serverName = panel.getServerName();
        String sybInstallLocation = panel.getServices().resolveString( "$P(installLocation)" );
        // The default log path is <installLocation>/<getSybaseAse()>/install/<serverName>.log.
        StringBuffer errLog = new StringBuffer().append(sybInstallLocation).append(File.separator).append(panel.getSybaseAse()).append(File.separator).append("install").append(
            File.separator).append(serverName).append(".log");
        panel.setErrorLog(display.prompt(ASEResourceGetter.getString("error_log"), errLog.toString()));
	}

	private ConfigBackupPanel getConfigBackupPanel()
	{
		return (ConfigBackupPanel) getPanel();
	}
}
