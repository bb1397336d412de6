package com.installshield.wizardx.ui;

import java.awt.BorderLayout;

import javax.swing.JTextField;

/**
 * A line of text the user types. On the console the current text is the default answer.
 */
public class TextInputComponent extends AbstractUIComponent implements ConsoleUIComponent {
	private String text = "";
	private JTextField field = null;

	public String getText() {
		return field != null ? field.getText() : text;
	}

	public void setText(String text) {
		this.text = text;
		if (field != null)
			field.setText(text);
	}

	public void createComponentUI() {
		removeAll();
		field = new JTextField(text);
		add(field, BorderLayout.CENTER);
	}

	public void consoleInteraction() {
		setText(getTTYDisplay().prompt("", getText()));
	}
}
