/*
 * Holds the XP server's name, port and error log. The shared ConfigPanel code sets them up with a
 * default port of 5003 and checks them on exit under the xp label key.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;

/**
 * Configuration of the new XP server: name, port (5003 by default) and error log.
 */
public class ConfigXPPanel extends ConfigPanel {
	public ConfigXPPanel() {
		setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_xp_description)");
	}

	protected void initProperties() {
		// Set before super.initProperties, so _portNumber holds 5003 while the shared setup runs.
		_portNumber = "5003";
		super.initProperties();
	}

	public boolean queryExit(WizardBeanEvent evt) {
		return super.queryExit(evt, "xp_server_name", "xp");
	}

	public OptionsTemplateEntry[] getOptionsTemplateEntries(int mode) {
		// Only three properties, so the shared builder writes three -W lines.
		String[] names = { "serverName", "portNumber", "errorLog" };
		String[] values = { getServerName(), getPortNumber(), getErrorLog() };
		return ConfigASEPanel.optionsTemplateEntries(this, mode, "configure_new_xp_title", names, values);
	}
}
