/*
 * Prompts on the console for the XP server's name, port and error log through the shared loop.
 */
package com.sybase.ismp.ase.wizardbean;

/**
 * Console view of a ConfigXPPanel.
 */
public class ConfigXPPanelConsoleImpl extends ConfigASEPanelConsoleImpl
{
	/**
	 * The name comes first and the error log third, so the log follows a renamed server.
	 */
	static final String[][] LINES = {
		{ "serverName", "xp_server_name", "text" },
		{ "portNumber", "port_number", "port" },
		{ "errorLog", "error_log", "file" }
	};

	protected String[][] getLines()
	{
		return LINES;
	}
}
