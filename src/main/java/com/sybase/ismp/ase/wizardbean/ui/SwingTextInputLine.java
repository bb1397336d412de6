package com.sybase.ismp.ase.wizardbean.ui;

/**
 * A line for a name or other free text.
 */
public class SwingTextInputLine extends SwingGenericInputLine
{
	public SwingTextInputLine(String labelText, String value, char mnemonic, String toolTip, int columns)
	{
		super(labelText, value, mnemonic, toolTip, columns);
	}
}
