package com.installshield.wizard.swing;

import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

/**
 * Describes a JFlowLabel to assistive technology as a label named by its text.
 */
class AccessibleJFlowLabel extends JComponent.AccessibleJComponent {

	private final JFlowLabel label;

	AccessibleJFlowLabel(JFlowLabel label) {
		label.super();
		this.label = label;
	}

	public String getAccessibleName() {
		String name = super.getAccessibleName();
		return name != null ? name : label.getText();
	}

	public AccessibleRole getAccessibleRole() {
		return AccessibleRole.LABEL;
	}
}
