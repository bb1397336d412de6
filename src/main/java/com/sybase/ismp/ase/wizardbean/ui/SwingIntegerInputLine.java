package com.sybase.ismp.ase.wizardbean.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * A line for a number such as a port or a size. A whole number typed outside [min, max] becomes
 * the nearest bound when the field loses the focus; other text stays, for the panel to refuse
 * with its own message when the user leaves.
 */
public class SwingIntegerInputLine extends SwingGenericInputLine
{
	public SwingIntegerInputLine(String labelText, String value, char mnemonic, String toolTip, int columns, final int min, final int max)
	{
		super(labelText, value, mnemonic, toolTip, columns);
		_field.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				try
				{
					long typed = Long.parseLong(getValue().trim());
					if (typed < min || typed > max)
						setValue(String.valueOf(typed < min ? min : max));
				}
				catch (NumberFormatException ex)
				{
				}
			}
		});
	}
}
