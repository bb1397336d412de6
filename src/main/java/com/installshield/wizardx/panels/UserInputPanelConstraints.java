package com.installshield.wizardx.panels;

import java.awt.Insets;

/**
 * Where a UserInputPanelLayout puts a component: 1 a caption on a row of its own, 2 a field
 * across the whole row, 4 a caption in the left column and 3 the field to its right. The insets
 * are kept free around the component.
 */
public class UserInputPanelConstraints {
	Insets insets;
	int type;

	public UserInputPanelConstraints(Insets insets, int type) {
		this.insets = insets;
		this.type = type;
	}
}
