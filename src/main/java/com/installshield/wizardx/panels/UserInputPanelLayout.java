package com.installshield.wizardx.panels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Lays a form out in rows, top to bottom, each as high as its tallest component. A left caption
 * (constraints type 4) and the field after it (type 3) share a row; the left column is as wide as
 * the widest left caption. Every component is stretched to the width of its cell and keeps its
 * preferred height.
 */
public class UserInputPanelLayout implements LayoutManager2 {
	private Hashtable constraints = new Hashtable();

	public void addLayoutComponent(Component comp, Object c) {
		if (c instanceof UserInputPanelConstraints)
			constraints.put(comp, c);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private UserInputPanelConstraints getConstraints(Component comp) {
		UserInputPanelConstraints c = (UserInputPanelConstraints)constraints.get(comp);
		return c != null ? c : new UserInputPanelConstraints(new Insets(0, 0, 0, 0), 2);
	}

	/**
	 * The rows as pairs { left, right }: left is a type 4 caption or null, right the component
	 * beside it or spanning the row.
	 */
	private Vector rows(Container parent) {
		Vector rows = new Vector();
		Component[] left = null;
		Component[] comps = parent.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (!comps[i].isVisible())
				continue;
			int type = getConstraints(comps[i]).type;
			if (type == 3 && left != null && left[1] == null)
				left[1] = comps[i];
			else {
				left = new Component[] { type == 4 ? comps[i] : null, type == 4 ? null : comps[i] };
				rows.addElement(left);
			}
		}
		return rows;
	}

	private Dimension outer(Component comp) {
		Dimension d = comp.getPreferredSize();
		Insets in = getConstraints(comp).insets;
		return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
	}

	private int leftWidth(Vector rows) {
		int width = 0;
		for (int i = 0; i < rows.size(); i++) {
			Component left = ((Component[])rows.elementAt(i))[0];
			if (left != null)
				width = Math.max(width, outer(left).width);
		}
		return width;
	}

	public Dimension preferredLayoutSize(Container parent) {
		Vector rows = rows(parent);
		int leftWidth = leftWidth(rows);
		Dimension d = new Dimension(0, 0);
		for (int i = 0; i < rows.size(); i++) {
			Component[] row = (Component[])rows.elementAt(i);
			int width = row[0] != null ? leftWidth : 0;
			int height = row[0] != null ? outer(row[0]).height : 0;
			if (row[1] != null) {
				width += outer(row[1]).width;
				height = Math.max(height, outer(row[1]).height);
			}
			d.width = Math.max(d.width, width);
			d.height += height;
		}
		Insets in = parent.getInsets();
		d.width += in.left + in.right;
		d.height += in.top + in.bottom;
		return d;
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		Vector rows = rows(parent);
		int leftWidth = leftWidth(rows);
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right;
		int y = in.top;
		for (int i = 0; i < rows.size(); i++) {
			Component[] row = (Component[])rows.elementAt(i);
			int x = row[0] != null ? leftWidth : 0;
			int height = 0;
			if (row[0] != null) {
				place(row[0], in.left, y, leftWidth);
				height = outer(row[0]).height;
			}
			if (row[1] != null) {
				place(row[1], in.left + x, y, width - x);
				height = Math.max(height, outer(row[1]).height);
			}
			y += height;
		}
	}

	private void place(Component comp, int x, int y, int width) {
		Insets in = getConstraints(comp).insets;
		comp.setBounds(x + in.left, y + in.top, Math.max(0, width - in.left - in.right), comp.getPreferredSize().height);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0f;
	}

	public void invalidateLayout(Container target) {
	}
}
