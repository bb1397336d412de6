/*
 * Prompts on the console for the monitor server's name, port and error-log path, storing each
 * answer on the panel as soon as it is read. The suggested error-log path is built from the
 * install location, the panel's ASE name and the server name just entered, so the name prompt must
 * come before the log prompt.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;

public class ConfigMonitorPanelConsoleImpl extends DefaultConsoleWizardPanelImpl { 
    /**
     * @see com.installshield.wizard.console.ConsoleWizardPanel#consoleInteraction()
     */

    protected void consoleInteraction(TTYDisplay display) {
        super.consoleInteraction(display);
        
        String text = "";
        
        ConfigMonitorPanel panel = getConfigMonitorPanel();
        // Falls back to 5002 when the panel's port is missing or not a number. Any parse exception
        // is swallowed and the fallback kept.
        int defaultPortNumber = 5002;
        try {
            defaultPortNumber = Integer.parseInt(panel.getPortNumber());
        }
        catch (Exception e) {
        }

        // Indents every following prompt by 3 for the rest of this interaction.
        display.setBaseIndent(3);

        text = ASEResourceGetter.getString("ms_server_name");
        String serverName = display.prompt(text, panel.getServerName());
        panel.setServerName(serverName);
        
        TTYPrompt prompt = new TTYPrompt();
        text = ASEResourceGetter.getString("port_number");
        prompt.setText(text);
        // The default is the panel's current port, or 5002 when that is missing or not a number.
        prompt.setDefaultValue(defaultPortNumber);
        // Ports below 1025 are rejected. No upper limit is set.
        prompt.setMinLegalValue(1025);

        int value = display.promptInt(prompt);
        text = String.valueOf(value);
        panel.setPortNumber(text);

        serverName = panel.getServerName();
        String aseName = panel.getSybaseAse();
        
        String path = panel.getServices().resolveString("$P(installLocation)");
        // For example, install location L, ASE name A and server name M give L/A/install/M.log on
        // a system whose separator is "/".
        String errorlog = path + File.separator + aseName + File.separator + "install" + File.separator + serverName + ".log"; 
        text = ASEResourceGetter.getString("error_log");
        text = display.prompt(text, 
            errorlog); 
        panel.setErrorLog(text);
    }
    
    /**
     * Gets the underlying component
     * 
     * @return configMonitorPanel
     */
    private ConfigMonitorPanel getConfigMonitorPanel() {
        // Assumes the attached panel is a ConfigMonitorPanel, otherwise the cast throws
        // ClassCastException.
        return ((ConfigMonitorPanel)getPanel());
    }
}
