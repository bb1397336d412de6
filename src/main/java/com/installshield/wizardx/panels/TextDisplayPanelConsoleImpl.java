package com.installshield.wizardx.panels;

import com.installshield.util.HtmlToTextConverter;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

/**
 * Prints the description, then the text line by line; HTML is turned into plain text first.
 */
public class TextDisplayPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {

	protected void consoleInteraction(TTYDisplay tty) {
		super.consoleInteraction(tty);
		TextDisplayPanel panel = (TextDisplayPanel)getPanel();
		String text = panel.getTextImpl();
		if (panel.getContentType() == 2)
			text = new HtmlToTextConverter().convertText(text);
		String[] lines = text.split("\r?\n");
		for (int i = 0; i < lines.length; i++)
			tty.printLine(lines[i]);
	}
}
