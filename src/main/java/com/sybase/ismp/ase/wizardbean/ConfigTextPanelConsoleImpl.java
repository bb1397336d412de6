/*
 * Asks for the text server's settings on the console through the shared prompt loop, using its own
 * LINES.
 */
package com.sybase.ismp.ase.wizardbean;

/**
 * Console view of a ConfigTextPanel.
 */
public class ConfigTextPanelConsoleImpl extends ConfigASEPanelConsoleImpl
{
	/**
	 * The server name comes first and the error log third, so the log still follows a renamed
	 * server. The session counts are number lines accepted from 0, and the collection directory is
	 * a dir line.
	 */
	static final String[][] LINES = {
		{ "serverName", "text_server_name", "text" },
		{ "portNumber", "port_number", "port" },
		{ "errorLog", "error_log", "file" },
		{ "textCollectionDirectory", "text_collection_dir", "dir" },
		{ "textDefaultDatabase", "text_default_db", "text" },
		{ "textMinimumSession", "text_min_session", "number" },
		{ "textMaximumSession", "text_max_session", "number" }
	};

	protected String[][] getLines()
	{
		return LINES;
	}
}
