package com.installshield.wizard.swing;

import java.awt.ComponentOrientation;

import javax.swing.JComponent;
import javax.swing.plaf.OptionPaneUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/**
 * The option pane UI that BidiOptionPane uses instead of the Motif one when the default locale
 * is written right to left: the pane is laid out from the right, icon and buttons included.
 */
class MotifOptionPaneUIBidi extends BasicOptionPaneUI {
	public static OptionPaneUI createUI(JComponent c) {
		return new MotifOptionPaneUIBidi();
	}

	protected void installComponents() {
		optionPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		super.installComponents();
	}
}
