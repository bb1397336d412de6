package com.installshield.wizard.awt;

/**
 * Where a component sits in its row of a ColumnLayout: the alignment (LEFT, CENTER, RIGHT) and
 * the fill (NONE, HORIZONTAL: the full width, VERTICAL: a share of the height left over, BOTH).
 */
public class ColumnConstraints {
	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;

	public static final int NONE = 1;
	public static final int HORIZONTAL = 2;
	public static final int VERTICAL = 3;
	public static final int BOTH = 4;

	int alignment;
	int fill;

	public ColumnConstraints(int alignment, int fill) {
		this.alignment = alignment;
		this.fill = fill;
	}

	public static ColumnConstraints createLeftAlign() {
		return new ColumnConstraints(LEFT, NONE);
	}

	public static ColumnConstraints createCenterAlign() {
		return new ColumnConstraints(CENTER, NONE);
	}

	public static ColumnConstraints createRightAlign() {
		return new ColumnConstraints(RIGHT, NONE);
	}

	public static ColumnConstraints createHorizontalFill() {
		return new ColumnConstraints(LEFT, HORIZONTAL);
	}
}
