/*
 * Puts a browse button beside the path field. Both sit in _area, and getInputArea returns _area so
 * that SwingMultiInputPanel places them together in place of the bare field.
 */
package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.util.LocalizedStringResolver;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * A line for a path, with a button that picks a file, or a directory when the line is for one.
 */
public class SwingFileInputLine extends SwingGenericInputLine
{
	private JPanel _area = new JPanel(new BorderLayout(5, 0));

	public SwingFileInputLine(String labelText, String value, char mnemonic, String toolTip, int columns, final boolean directory)
	{
		super(labelText, value, mnemonic, toolTip, columns);
		JButton browse = new JButton(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "browse"));
		browse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The chooser opens in the parent of the typed path. For an empty path or a bare
				// name, getParentFile gives null and JFileChooser starts in its default folder.
				JFileChooser chooser = new JFileChooser(new File(getValue()).getParentFile());
				chooser.setFileSelectionMode(directory ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
				chooser.setSelectedFile(new File(getValue()));
				if (chooser.showOpenDialog(_area) == JFileChooser.APPROVE_OPTION)
					setValue(chooser.getSelectedFile().getPath());
			}
		});
		_area.setOpaque(false);
		// Adding _field here takes it into _area, so the line must be laid out through
		// getInputArea and not by adding getInputComponent elsewhere.
		_area.add(_field, BorderLayout.CENTER);
		_area.add(browse, BorderLayout.EAST);
	}

	JComponent getInputArea()
	{
		return _area;
	}
}
