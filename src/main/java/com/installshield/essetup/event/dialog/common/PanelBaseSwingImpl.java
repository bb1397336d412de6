package com.installshield.essetup.event.dialog.common;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanelSwingImpl;

import java.awt.EventQueue;

import javax.swing.JComponent;

/**
 * A setup dialog in a window: the form of its fields, made after the dialog's init, without the
 * controls init hid.
 */
public class PanelBaseSwingImpl extends UserInputPanelSwingImpl {

	public void entering(WizardBeanEvent event) {
		PanelBase panel = (PanelBase)getPanel();
		panel.init(new ISDialogContext(panel, event));
		super.entering(event);
	}

	protected JComponent createFieldUI(UserInputField field) {
		return ((PanelBase)getPanel()).isVisible(field.getName()) ? super.createFieldUI(field) : null;
	}

	void focus(final UserInputField field) {
		if (getComponentForField(field) == null)
			return;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				selectField(field);
			}
		});
	}
}
