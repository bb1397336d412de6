/*
 * Swing form of the logout panel: shows the panel's resolved text in a SwingText filling the
 * centre of a border layout, and replaces that text when the panel's "text" property changes.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.installshield.wizard.swing.SwingText;

import java.awt.BorderLayout;

public class LogoutPanelSwingImpl extends DefaultSwingWizardPanelImpl {
	private SwingText text = null;

	private LogoutPanel getLP() {
		return (LogoutPanel) getPanel();
	}

	/**
	 * Initializes this panel.
	 * @param evt com.installshield.wizard.WizardBeanEvent
	 */
	public void initialize(WizardBeanEvent evt) {
		super.initialize(evt);
		getContentPane().setLayout(new BorderLayout());

		// The text goes through resolveString twice here, but only once in propertyChanged.
		text = new SwingText(
				resolveString(resolveString(
					getLP().getText())),
					1,
					true);
		getContentPane().add(text, BorderLayout.CENTER);
	}

	/**
	 * Called when an observed property has changed.
	 * @param prop java.lang.String
	 */
	public void propertyChanged(String prop) {
		super.propertyChanged(prop);
		if (prop.equals("text")) {
			text.setText(resolveString(getLP().getText()));
		}
	}
}
