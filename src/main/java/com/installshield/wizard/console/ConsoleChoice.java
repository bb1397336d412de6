package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;

/**
 * A list of options on the console, one or several of them selected. The user types an
 * option's number to select it (or, with multiSelect, to toggle it) and 0 when done; a single
 * choice ends with the first number typed.
 */
public class ConsoleChoice {
	private String caption;
	private String[] options = new String[0];
	private boolean multiSelect = false;
	private boolean[] selected = new boolean[0];
	private int optionsIndent = 0;

	public ConsoleChoice() {
	}

	public ConsoleChoice(String[] options, boolean multiSelect) {
		setOptions(options);
		this.multiSelect = multiSelect;
	}

	public void setOptions(String[] options) {
		this.options = options;
		selected = new boolean[options.length];
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setOptionsIndent(int indent) {
		optionsIndent = indent;
	}

	public void setSelected(int index) {
		if (!multiSelect)
			selected = new boolean[options.length];
		selected[index] = true;
	}

	public boolean isSelected(int index) {
		return selected[index];
	}

	/**
	 * The first selected option, or -1.
	 */
	public int getSelectedIndex() {
		for (int i = 0; i < selected.length; i++)
			if (selected[i])
				return i;
		return -1;
	}

	public void consoleInteraction(TTYDisplay tty) {
		while (true) {
			if (caption != null)
				tty.printLine(caption);
			StringBuffer indent = new StringBuffer();
			for (int i = 0; i < optionsIndent; i++)
				indent.append(' ');
			for (int i = 0; i < options.length; i++)
				tty.printLine(indent + (selected[i] ? "[X] " : "[ ] ") + (i + 1) + " - " + options[i]);
			tty.printLine();
			String answer = multiSelect ? tty.prompt("To select an item enter its number, or 0 when you are finished:", "0")
				: tty.prompt("To select an item enter its number:", String.valueOf(getSelectedIndex() + 1));
			int n;
			try {
				n = Integer.parseInt(answer.trim());
			}
			catch (NumberFormatException e) {
				n = -1;
			}
			if (n == 0)
				return;
			if (n < 1 || n > options.length) {
				tty.printLine("Enter a number from 1 to " + options.length + ".");
				continue;
			}
			if (multiSelect)
				selected[n - 1] = !selected[n - 1];
			else {
				setSelected(n - 1);
				return;
			}
		}
	}
}
