package com.installshield.wizard.awt;

import java.awt.Container;
import java.awt.Dimension;

/**
 * An empty component that only takes up room, e.g. between two rows of a ColumnLayout. It is an
 * empty container, so a console walk over the components of a panel passes it by.
 */
public class Spacing extends Container {
	private Dimension size;

	private Spacing(int width, int height) {
		size = new Dimension(width, height);
	}

	public static Spacing createVerticalSpacing(int height) {
		return new Spacing(0, height);
	}

	public Dimension getPreferredSize() {
		return new Dimension(size);
	}

	public Dimension getMinimumSize() {
		return new Dimension(size);
	}
}
