package com.sybase.ismp.ase.wizardbean.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * One labelled entry of a configuration panel's view: a label and the text field that holds the
 * value. The views find a line by its label text, so the label is the localized name of the
 * panel property the line shows. SwingMultiInputPanel lays the lines out.
 */
public abstract class SwingGenericInputLine
{
	protected JLabel _label;
	protected JTextField _field;

	protected SwingGenericInputLine(String labelText, String value, char mnemonic, String toolTip, int columns)
	{
		_field = new JTextField(value, columns);
		_field.setToolTipText(toolTip);
		_label = new JLabel(labelText);
		_label.setDisplayedMnemonic(mnemonic);
		_label.setLabelFor(_field);
	}

	/**
	 * The text field the value is typed in.
	 */
	public JComponent getInputComponent()
	{
		return _field;
	}

	/**
	 * The text as typed, not checked: the panel checks it when the user leaves.
	 */
	public String getValue()
	{
		return _field.getText();
	}

	public void setValue(String value)
	{
		_field.setText(value);
	}

	public String getLabelText()
	{
		return _label.getText();
	}

	JLabel getLabel()
	{
		return _label;
	}

	/**
	 * What stands right of the label: the field, and in some lines a button beside it.
	 */
	JComponent getInputArea()
	{
		return _field;
	}
}
