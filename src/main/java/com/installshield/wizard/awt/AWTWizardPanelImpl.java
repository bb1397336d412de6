package com.installshield.wizard.awt;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;

import java.awt.Panel;

/**
 * Base for AWT panel views. The wizard window shows one when a panel has no Swing view; the
 * lifecycle hooks do nothing by default.
 */
public class AWTWizardPanelImpl extends Panel implements WizardPanelImpl {
	private WizardPanel panel;
	private boolean initialized = false;

	public void setPanel(WizardPanel panel) {
		this.panel = panel;
	}

	public WizardPanel getPanel() {
		return panel;
	}

	public void initialize(WizardBeanEvent event) {
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean b) {
		initialized = b;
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
}
