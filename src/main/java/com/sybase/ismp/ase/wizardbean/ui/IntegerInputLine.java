package com.sybase.ismp.ase.wizardbean.ui;

/**
 * A labelled AWT field for a number.
 */
public class IntegerInputLine extends GenericInputLine
{
	public IntegerInputLine(String message, String value, int numRows)
	{
		super(message, value, numRows);
		createComponentUI();
	}
}
