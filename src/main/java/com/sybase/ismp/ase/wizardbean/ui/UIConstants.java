package com.sybase.ismp.ase.wizardbean.ui;

import java.awt.Color;

/**
 * Look shared by the configuration panels' views.
 */
public class UIConstants
{
	/**
	 * Background of the sheets that hold the input lines and the summary tables.
	 */
	public static final Color SYB_BACKGROUND_COLOR = Color.white;

	/**
	 * Space between the rows of a ColumnLayout, in pixels.
	 */
	public static final int SYB_COLUMN_LAYOUT_SPACING = 10;
}
