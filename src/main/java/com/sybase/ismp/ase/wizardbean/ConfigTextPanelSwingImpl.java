package com.sybase.ismp.ase.wizardbean;

/**
 * Swing view of a ConfigTextPanel.
 */
public class ConfigTextPanelSwingImpl extends ConfigASEPanelSwingImpl
{
	protected String[][] getLines()
	{
		return ConfigTextPanelConsoleImpl.LINES;
	}
}
