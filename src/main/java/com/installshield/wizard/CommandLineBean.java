package com.installshield.wizard;

/**
 * A bean that handles a command-line switch. Before the wizard starts, execute runs for each
 * such bean whose option is on the command line; false from it ends the wizard.
 */
public abstract class CommandLineBean extends WizardBean {
	public abstract CommandLineOption getOption();

	public abstract boolean execute(Wizard wizard, String[] args);
}
