package com.installshield.wizardx.ui;

/**
 * A component that, in console mode, talks to the user itself on the panel's TTY.
 */
public interface ConsoleUIComponent {
	void consoleInteraction();
}
