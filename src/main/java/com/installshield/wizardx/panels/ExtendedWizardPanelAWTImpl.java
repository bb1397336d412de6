package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.awt.AWTWizardPanelImpl;

import java.awt.BorderLayout;

/**
 * The window view of an ExtendedWizardPanel: the panel's content pane, which the panel fills in
 * its createUI.
 */
public class ExtendedWizardPanelAWTImpl extends AWTWizardPanelImpl {

	public ExtendedWizardPanelAWTImpl() {
		setLayout(new BorderLayout());
	}

	public void setPanel(WizardPanel panel) {
		super.setPanel(panel);
		((ExtendedWizardPanel)panel).setAWTImpl(this);
	}

	public void initialize(WizardBeanEvent event) {
		((ExtendedWizardPanel)getPanel()).createUI(event);
		setInitialized(true);
	}
}
