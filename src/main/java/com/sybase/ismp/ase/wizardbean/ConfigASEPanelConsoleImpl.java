package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.DefaultPropertyAssignmentHandler;
import com.installshield.util.StringResolverException;
import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.installshield.wizard.service.BuiltInStringResolverMethod;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;

/**
 * Console view of a ConfigASEPanel: a prompt for each line of getLines, the panel's value as its
 * default; the panel's queryExit checks the answers. The views of the XP, web services and text
 * server panels are this one with lines of their own.
 */
public class ConfigASEPanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{
	/**
	 * A line: the panel property, the bundle key of its label (the Swing view adds "_short" and
	 * "_tt" to it) and its kind: "text", "file", "dir", "port" (a number from 1025, as in the
	 * other views), "number" (from 0) or "password" (not shown; Enter keeps the value).
	 */
	static final String[][] LINES = {
		{ "serverName", "ase_server_name", "text" },
		{ "portNumber", "port_number", "port" },
		{ "errorLog", "error_log", "file" },
		{ "pageSize", "ase_page_size", "text" },
		{ "user", "ase_user", "text" },
		{ "password", "ase_password", "password" },
		{ "masterDevice", "ase_master_dev", "file" },
		{ "masterDeviceSize", "ase_master_dev_size", "text" },
		{ "masterDatabaseSize", "ase_master_db_size", "text" },
		{ "systemProcedureDevice", "ase_sysproc_dev", "file" },
		{ "systemProcedureDeviceSize", "ase_sysproc_dev_size", "text" },
		{ "systemProcedureDatabaseSize", "ase_sysproc_db_size", "text" },
		{ "systemDevice", "ase_system_dev", "file" },
		{ "systemDeviceSize", "ase_system_dev_size", "text" },
		{ "systemDatabaseSize", "ase_system_db_size", "text" }
	};

	protected String[][] getLines()
	{
		return LINES;
	}

	protected void consoleInteraction(TTYDisplay display)
	{
		super.consoleInteraction(display);
		String[][] lines = getLines();
		String name = ((ConfigPanel)getPanel()).getServerName();

		display.setBaseIndent(3);
		for (int i = 0; i < lines.length; i++)
		{
			String label = ASEResourceGetter.getString(lines[i][1]);
			String value = getValue(getPanel(), lines[i][0]);
			if (lines[i][0].equals("errorLog"))
				value = followName(value, name, ((ConfigPanel)getPanel()).getServerName());
			if (lines[i][2].equals("password"))
			{
				String typed = display.promptPassword(label);
				if (typed.length() > 0)
					value = typed;
			}
			else if (lines[i][2].equals("port") || lines[i][2].equals("number"))
			{
				TTYPrompt prompt = new TTYPrompt();
				prompt.setText(label);
				prompt.setMinLegalValue(lines[i][2].equals("port") ? 1025 : 0);
				// A value that is not a number offers the lowest one allowed.
				try {
					prompt.setDefaultValue(Integer.parseInt(value));
				} catch (NumberFormatException e) {
					prompt.setDefaultValue(prompt.getMinLegalValue());
				}
				value = String.valueOf(display.promptInt(prompt));
			}
			else
				value = display.prompt(label, value);
			setValue(getPanel(), lines[i][0], value);
		}
	}

	/**
	 * The error log named after the server's old name is named after the new one, as in the
	 * backup and monitor views; another log stays.
	 */
	static String followName(String log, String oldName, String newName)
	{
		String end = File.separator + oldName + ".log";
		return log.endsWith(end) ? log.substring(0, log.length() - end.length()) + File.separator + newName + ".log" : log;
	}

	static String getValue(Object panel, String property)
	{
		try {
			return BuiltInStringResolverMethod.readProperty(panel, property);
		} catch (StringResolverException e) {
			throw new IllegalArgumentException(property + ": " + e);
		}
	}

	static void setValue(Object panel, String property, String value)
	{
		try {
			new DefaultPropertyAssignmentHandler().writeProperty(panel, property, value);
		} catch (Exception e) {
			throw new IllegalArgumentException(property + ": " + e);
		}
	}
}
