package com.installshield.util;

import java.util.Vector;

/**
 * Rows of text laid out in columns. Each column is as wide as its widest cell; the weights are
 * kept for callers that set them but every column gets its natural width.
 */
public class TTYTable {
	private Vector rows = new Vector();
	private int colSpacing = 2;
	private int indent = 0;

	public void addRow(String[] row) {
		rows.addElement(row);
	}

	public void setColSpacing(int spacing) {
		colSpacing = spacing;
	}

	public void setColWeight(int col, int weight) {
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	String[] format() {
		int cols = 0;
		for (int r = 0; r < rows.size(); r++)
			cols = Math.max(cols, ((String[])rows.elementAt(r)).length);
		int[] width = new int[cols];
		for (int r = 0; r < rows.size(); r++) {
			String[] row = (String[])rows.elementAt(r);
			for (int c = 0; c < row.length; c++)
				width[c] = Math.max(width[c], row[c] == null ? 0 : row[c].length());
		}
		String[] lines = new String[rows.size()];
		for (int r = 0; r < rows.size(); r++) {
			String[] row = (String[])rows.elementAt(r);
			StringBuffer line = new StringBuffer(TTYDisplay.indent(indent));
			for (int c = 0; c < row.length; c++) {
				String cell = row[c] == null ? "" : row[c];
				line.append(cell);
				if (c < row.length - 1)
					line.append(TTYDisplay.indent(width[c] - cell.length() + colSpacing));
			}
			lines[r] = line.toString();
		}
		return lines;
	}
}
