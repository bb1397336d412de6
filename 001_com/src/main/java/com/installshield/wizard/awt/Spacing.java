package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Dimension;

/**
 * An empty component that only takes up room, e.g. between two rows of a ColumnLayout.
 */
public class Spacing extends Component {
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
