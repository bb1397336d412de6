package com.installshield.swing;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A dialog that blocks its caller in setVisible(true) until it is hidden.
 */
public class ModalDialog extends JDialog {

	/**
	 * The dialog belongs to the window that holds parent (none when parent is in no window).
	 */
	public ModalDialog(Component parent) {
		super(SwingUtilities.getWindowAncestor(parent), ModalityType.APPLICATION_MODAL);
	}
}
