package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.wizard.awt.AWTWizardPanelImpl;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

/**
 * A labelled AWT input: a text field, or a choice of options for a combo line. Subclasses set
 * their kind and the optional mnemonic and container before they call createComponentUI; the
 * file, directory and write-permission marks are kept for them and shown as a plain field.
 */
public class GenericInputLine extends Panel
{
	protected String _message;
	protected String _value;
	protected String[] _options;
	protected int _numRows;
	protected boolean _isCombo = false;
	protected boolean _isDirectory = false;
	protected boolean _isFile = false;
	protected boolean _checkForWritePermission = false;
	protected char _mnemonic = 0;
	protected AWTWizardPanelImpl _containerPanel = null;
	protected Component _input = null;

	public GenericInputLine(String message, String value, int numRows)
	{
		_message = message;
		_value = value;
		_numRows = numRows;
	}

	public GenericInputLine(String message, String[] options, int numRows)
	{
		_message = message;
		_options = options;
		_numRows = numRows;
	}

	/**
	 * Builds the line anew: the message, then the choice, or a field of numRows rows.
	 */
	public void createComponentUI()
	{
		removeAll();
		setLayout(new BorderLayout(5, 0));
		add(new Label(_message), BorderLayout.WEST);
		if (_isCombo)
		{
			Choice choice = new Choice();
			for (int i = 0; _options != null && i < _options.length; i++)
				choice.add(_options[i]);
			_input = choice;
		}
		else if (_numRows > 1)
			_input = new TextArea(_value, _numRows, 20);
		else
			_input = new TextField(_value);
		add(_input, BorderLayout.CENTER);
	}
}
