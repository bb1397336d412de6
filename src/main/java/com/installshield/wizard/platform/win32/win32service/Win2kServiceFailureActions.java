package com.installshield.wizard.platform.win32.win32service;

import com.installshield.wizard.service.WizardServices;

/**
 * What Windows does when a service fails: actions holds the action for the first failures in
 * turn, the last one standing for every later failure; each is taken delay milliseconds after
 * the failure, and the count of failures goes back to 0 after resetPeriod seconds without one.
 * command (for RUN_COMMAND) and rebootMessage may hold $-references.
 */
public class Win2kServiceFailureActions {
	public static final int NONE = 0;
	public static final int RESTART = 1;
	public static final int REBOOT = 2;
	public static final int RUN_COMMAND = 3;

	private int[] actions = { RESTART, RESTART, NONE };
	private int delay = 60000;
	private int resetPeriod = 86400;
	private String command = "";
	private String rebootMessage = "";

	public int[] getActions() {
		return actions;
	}

	public void setActions(int[] actions) {
		this.actions = actions;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getResetPeriod() {
		return resetPeriod;
	}

	public void setResetPeriod(int resetPeriod) {
		this.resetPeriod = resetPeriod;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getRebootMessage() {
		return rebootMessage;
	}

	public void setRebootMessage(String rebootMessage) {
		this.rebootMessage = rebootMessage;
	}

	public Win2kServiceFailureActions resolve(WizardServices services) {
		Win2kServiceFailureActions a = new Win2kServiceFailureActions();
		a.actions = actions;
		a.delay = delay;
		a.resetPeriod = resetPeriod;
		a.command = services.resolveString(command);
		a.rebootMessage = services.resolveString(rebootMessage);
		return a;
	}
}
