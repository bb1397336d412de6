/*
 * Ties one panel to its console view: ConsoleWizardUI.getImpl creates an instance by reflection,
 * calls setPanel and caches it for that panel, so the initialized flag lasts across redisplays and
 * initialize runs only on the first showing. Each showing then calls entering, entered and
 * consoleInteraction, and exiting when the user moves away; the hooks here are empty defaults.
 */
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;

/**
 * The console view of a panel. ConsoleWizardUI calls consoleInteraction(event) each time the
 * panel is shown.
 */
public abstract class ConsoleWizardPanelImpl implements WizardPanelImpl {
	private WizardPanel panel;
	private boolean initialized = false;

	public void setPanel(WizardPanel panel) {
		this.panel = panel;
	}

	public WizardPanel getPanel() {
		return panel;
	}

	/**
	 * Without a panel this is null, so getUI and getTTY throw NullPointerException.
	 */
	protected Wizard getWizard() {
		return panel != null ? panel.getWizard() : null;
	}

	/**
	 * The cast holds only when the wizard runs under ConsoleWizardUI; any other UI gives
	 * ClassCastException.
	 */
	public ConsoleWizardUI getUI() {
		return (ConsoleWizardUI)getWizard().getUI();
	}

	public TTYDisplay getTTY() {
		return getUI().getTTY();
	}

	public String resolveString(String s) {
		return panel != null ? panel.resolveString(s) : s;
	}

	public void logEvent(Object source, String type, Object message) {
		if (panel != null)
			panel.logEvent(source, type, message);
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean b) {
		initialized = b;
	}

	public void initialize(WizardBeanEvent event) {
	}

	public void entering(WizardBeanEvent event) {
	}

	public void entered(WizardBeanEvent event) {
	}

	public void exiting(WizardBeanEvent event) {
	}

	public void propertyChanged(String propertyName) {
	}

	public void build(WizardBuilderSupport support) {
	}

	public abstract void consoleInteraction(WizardBeanEvent event);
}
