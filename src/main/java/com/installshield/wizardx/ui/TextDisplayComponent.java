package com.installshield.wizardx.ui;

import com.installshield.wizard.swing.SwingText;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Text to read: wrapped to the width it gets, or on one line when wrap is false. On the console it
 * is printed, followed by an empty line.
 */
public class TextDisplayComponent extends AbstractUIComponent implements ConsoleUIComponent {
	private String text;
	private boolean wrap;
	private JComponent view = null;

	public TextDisplayComponent(String text, boolean wrap) {
		this.text = text;
		this.wrap = wrap;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		if (view instanceof SwingText)
			((SwingText)view).setText(text);
		else if (view instanceof JLabel)
			((JLabel)view).setText(text);
	}

	public void createComponentUI() {
		removeAll();
		view = wrap ? (JComponent)new SwingText(text) : new JLabel(text);
		add(view, BorderLayout.CENTER);
	}

	public void consoleInteraction() {
		String[] lines = (text != null ? text : "").split("\n");
		for (int i = 0; i < lines.length; i++)
			getTTYDisplay().printLine(lines[i]);
		getTTYDisplay().printLine();
	}
}
