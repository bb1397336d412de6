/*
 * Prompts for the web services settings through the shared console loop with this class's LINES.
 */
package com.sybase.ismp.ase.wizardbean;

/**
 * Console view of a ConfigWSPanel.
 */
public class ConfigWSPanelConsoleImpl extends ConfigASEPanelConsoleImpl
{
	/**
	 * There is no serverName or errorLog line, so no log renaming happens. The three ports are
	 * checked from 1025, and an empty answer to either password keeps the old value.
	 */
	static final String[][] LINES = {
		{ "producerHttpPortNumber", "ws_producer_http_number", "port" },
		{ "producerHttpsPortNumber", "ws_producer_https_number", "port" },
		{ "producerHostName", "ws_producer_hostname", "text" },
		{ "certificatePassword", "ws_cert_password", "password" },
		{ "keystorePassword", "ws_keystore_password", "password" },
		{ "producerLogFile", "ws_producer_log_file", "file" },
		{ "consumerPortNumber", "ws_consumer_port_number", "port" },
		{ "consumerLogFile", "ws_consumer_log_file", "file" }
	};

	protected String[][] getLines()
	{
		return LINES;
	}
}
