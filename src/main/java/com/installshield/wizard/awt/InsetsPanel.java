package com.installshield.wizard.awt;

import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel whose insets (the margin its layout keeps free) can be set; none by default.
 */
public class InsetsPanel extends Panel {
	private Insets insets = new Insets(0, 0, 0, 0);

	public Insets getInsets() {
		return (Insets)insets.clone();
	}

	public void setInsets(Insets insets) {
		this.insets = (Insets)insets.clone();
		invalidate();
	}
}
