/*
 * Prints the summary panel's attributes as text tables on the console, with one titled table per
 * section in a fixed order from ASE to TXT. Sections whose attributes are null are skipped
 * entirely.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYTable;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

/**
 * Supplies the console implementation for the ConfigASESummaryPanel.
 */

public class ConfigASESummaryPanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{

	/*
	 * Perform the console wizard interaction for this panel.
	 *
	 * @param tty display object for user interaction
	 */
	protected void consoleInteraction(TTYDisplay tty)
	{
		super.consoleInteraction(tty);

		ConfigASESummaryPanel panel = getConfigASESummaryPanel();

		// This indent applies to every table printed after it.
		tty.setBaseIndent(3);

		printTable(tty, panel.getAttributes(ConfigASESummaryPanel.ASE), ConfigASESummaryPanel.ASE);

		printTable(tty, panel.getAttributes(ConfigASESummaryPanel.BS), ConfigASESummaryPanel.BS);

		printTable(tty, panel.getAttributes(ConfigASESummaryPanel.MS), ConfigASESummaryPanel.MS);

		printTable(tty, panel.getAttributes(ConfigASESummaryPanel.XP), ConfigASESummaryPanel.XP);

		printTable(tty, panel.getAttributes(ConfigASESummaryPanel.JS), ConfigASESummaryPanel.JS);

		printTable(tty, panel.getAttributes(ConfigASESummaryPanel.WS), ConfigASESummaryPanel.WS);

		printTable(tty, panel.getAttributes(ConfigASESummaryPanel.TXT), ConfigASESummaryPanel.TXT);
	}

	private void printTable(TTYDisplay tty, String[][] data, String title)
	{
		// A null array means the section has nothing to show, so neither its title nor its table
		// is printed.
		if (data != null)
		{
			tty.printLine(title);
			tty.printLine();
			TTYTable table = new TTYTable();
			// Each inner array of data becomes one table row; a blank line follows both the title
			// and the table.
			for (int i = 0; i < data.length; i++)
				table.addRow(data[i]);
			table.setColSpacing(3);
			table.setColWeight(2, 1);
			table.setIndent(3);

			tty.printTable(table);
			tty.printLine();
		}
	}

	/**
	 * Convenience method for getting panel object.
	 */
	private ConfigASESummaryPanel getConfigASESummaryPanel()
	{
		return((ConfigASESummaryPanel)getPanel());
	}
}
