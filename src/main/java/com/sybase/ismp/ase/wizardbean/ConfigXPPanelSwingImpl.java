package com.sybase.ismp.ase.wizardbean;

/**
 * Swing view of a ConfigXPPanel.
 */
public class ConfigXPPanelSwingImpl extends ConfigASEPanelSwingImpl
{
	protected String[][] getLines()
	{
		return ConfigXPPanelConsoleImpl.LINES;
	}
}
