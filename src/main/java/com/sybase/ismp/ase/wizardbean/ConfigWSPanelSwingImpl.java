package com.sybase.ismp.ase.wizardbean;

/**
 * Swing view of a ConfigWSPanel.
 */
public class ConfigWSPanelSwingImpl extends ConfigASEPanelSwingImpl
{
	protected String[][] getLines()
	{
		return ConfigWSPanelConsoleImpl.LINES;
	}
}
