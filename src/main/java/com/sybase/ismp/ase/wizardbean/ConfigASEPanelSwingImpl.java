/*
 * Builds one input line per row of getLines, with the row's kind choosing an integer, file or text
 * line, and shows them in a scroll pane. entering loads each line from the panel property of the
 * same row, and exiting writes every line back, so _inputLine and getLines must keep the same
 * order. Subclasses change only getLines.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.SwingFileInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingGenericInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingIntegerInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingMultiInputPanel;
import com.sybase.ismp.ase.wizardbean.ui.SwingTextInputLine;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Swing view of a ConfigASEPanel: an input line for each line of the console view's getLines.
 * The views of the XP, web services and text server panels are this one with their lines.
 */
public class ConfigASEPanelSwingImpl extends DefaultSwingWizardPanelImpl
{
	/**
	 * Parallel to getLines: entry i edits the property named in getLines()[i][0]. It stays null
	 * until initialize runs.
	 */
	protected SwingGenericInputLine _inputLine[] = null;

	protected String[][] getLines()
	{
		return ConfigASEPanelConsoleImpl.LINES;
	}

	public void initialize (WizardBeanEvent evt)
	{
		super.initialize(evt);
		String[][] lines = getLines();
		_inputLine = new SwingGenericInputLine[lines.length];
		for (int i = 0; i < lines.length; i++)
		{
			String label = ASEResourceGetter.getString(lines[i][1]);
			char mnemonic = ASEResourceGetter.getChar(lines[i][1] + "_short");
			final String toolTip = ASEResourceGetter.getString(lines[i][1] + "_tt");
			String kind = lines[i][2];
			// Port lines take a minimum of 1025 and number lines a minimum of 0, both up to
			// Integer.MAX_VALUE, matching the console prompts.
			if (kind.equals("port") || kind.equals("number"))
				_inputLine[i] = new SwingIntegerInputLine(label, "", mnemonic, toolTip, 5, kind.equals("port") ? 1025 : 0, Integer.MAX_VALUE);
			else if (kind.equals("file") || kind.equals("dir"))
				_inputLine[i] = new SwingFileInputLine(label, "", mnemonic, toolTip, 25, kind.equals("dir"));
			else if (kind.equals("password"))
				_inputLine[i] = new SwingTextInputLine(label, "", mnemonic, toolTip, 15)
				{
					{
						// Runs after the SwingTextInputLine constructor, so it replaces the plain
						// field with a password field and points the label at the new field.
						_field = new JPasswordField(15);
						_field.setToolTipText(toolTip);
						_label.setLabelFor(_field);
					}
				};
			else
				_inputLine[i] = new SwingTextInputLine(label, "", mnemonic, toolTip, 15);
		}
		// The server name and error log lines come first and third.
		if (lines[0][0].equals("serverName"))
			_inputLine[0].getInputComponent().addFocusListener(new FocusAdapter()
			{
				// The server name as it was when the field gained focus.
				String name;

				public void focusGained (FocusEvent e)
				{
					name = _inputLine[0].getValue();
				}

				public void focusLost (FocusEvent e)
				{
					// On leaving the name field, the error log follows a renamed server. With / as
					// the separator, renaming ase1 to ase2 turns /x/ase1.log into /x/ase2.log,
					// while /x/other.log stays as it is.
					_inputLine[2].setValue(ConfigASEPanelConsoleImpl.followName(_inputLine[2].getValue(), name, _inputLine[0].getValue()));
				}
			});
		SwingMultiInputPanel panel = new SwingMultiInputPanel(_inputLine);
		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.setOpaque(false);
		scrollPane.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
		scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		// A 1x1 grid makes the scroll pane fill the whole content pane.
		getContentPane().setLayout(new GridLayout(1, 1));
		getContentPane().add(scrollPane);
	}

	/**
	 * Shows the values the panel's queryEnter has just set.
	 */
	public void entering (WizardBeanEvent evt)
	{
		super.entering(evt);
		// Each line reads the property named in the same row of getLines.
		for (int i = 0; i < _inputLine.length; i++)
			_inputLine[i].setValue(ConfigASEPanelConsoleImpl.getValue(getPanel(), getLines()[i][0]));
	}

	public void exiting (WizardBeanEvent evt)
	{
		// Writes every line back, changed or not. setValue throws IllegalArgumentException for a
		// property that cannot be written.
		for (int i = 0; i < _inputLine.length; i++)
			ConfigASEPanelConsoleImpl.setValue(getPanel(), getLines()[i][0], _inputLine[i].getValue());
	}
}
