/*
 * Stacks visible components vertically inside the container's insets. Constraints recorded at add
 * time decide each row's width and horizontal position. size sums visible heights plus spacing for
 * both the preferred and minimum sizes. layoutContainer splits any height beyond the preferred
 * size equally among rows that fill vertically.
 */
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Lays the visible components out top to bottom, one per row, with the given spacing between
 * rows. Each row keeps its component's preferred height; components that fill vertically share
 * the height left over. A component added without constraints is left aligned.
 */
public class ColumnLayout implements LayoutManager2 {
	private int spacing;
	/**
	 * Keyed by component. Entries come only from ColumnConstraints objects passed at add time and
	 * are dropped when the component is removed.
	 */
	private Hashtable constraints = new Hashtable();

	public ColumnLayout() {
		this(0);
	}

	public ColumnLayout(int spacing) {
		this.spacing = spacing;
	}

	public void addLayoutComponent(Component comp, Object c) {
		if (c instanceof ColumnConstraints)
			constraints.put(comp, c);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private ColumnConstraints getConstraints(Component comp) {
		ColumnConstraints c = (ColumnConstraints)constraints.get(comp);
		return c != null ? c : ColumnConstraints.createLeftAlign();
	}

	private static boolean fillsVertically(ColumnConstraints c) {
		return c.fill == ColumnConstraints.VERTICAL || c.fill == ColumnConstraints.BOTH;
	}

	private Dimension size(Container parent, boolean preferred) {
		Dimension d = new Dimension(0, 0);
		Component[] comps = parent.getComponents();
		int rows = 0;
		for (int i = 0; i < comps.length; i++) {
			if (!comps[i].isVisible())
				continue;
			Dimension s = preferred ? comps[i].getPreferredSize() : comps[i].getMinimumSize();
			d.width = Math.max(d.width, s.width);
			d.height += s.height;
			rows++;
		}
		Insets in = parent.getInsets();
		d.width += in.left + in.right;
		// Spacing goes only between rows: three visible rows add 2 * spacing, and a single row or
		// none adds zero.
		d.height += in.top + in.bottom + Math.max(0, rows - 1) * spacing;
		return d;
	}

	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right;
		Component[] comps = parent.getComponents();
		int fillers = 0;
		for (int i = 0; i < comps.length; i++) {
			if (comps[i].isVisible() && fillsVertically(getConstraints(comps[i])))
				fillers++;
		}
		// Extra height is measured against the preferred size. A parent at or below that size
		// gives nothing extra, and rows keep their preferred heights even if they overflow.
		int extra = Math.max(0, parent.getHeight() - preferredLayoutSize(parent).height);
		int y = in.top;
		for (int i = 0; i < comps.length; i++) {
			if (!comps[i].isVisible())
				continue;
			ColumnConstraints c = getConstraints(comps[i]);
			Dimension s = comps[i].getPreferredSize();
			// Rows that do not fill horizontally take their preferred width, capped at the inner
			// width.
			int w = c.fill == ColumnConstraints.HORIZONTAL || c.fill == ColumnConstraints.BOTH ? width : Math.min(s.width, width);
			int h = s.height;
			if (fillsVertically(c)) {
				// fillers is at least 1 here because this component itself counts. The integer
				// division drops the remainder: 100 extra pixels over 3 fillers gives each 33 and
				// leaves 1 unused.
				h += extra / fillers;
			}
			int x = in.left;
			// Centering halves the free width with integer division, so an odd leftover pixel
			// lands on the right.
			if (c.alignment == ColumnConstraints.CENTER)
				x += (width - w) / 2;
			else if (c.alignment == ColumnConstraints.RIGHT)
				x += width - w;
			comps[i].setBounds(x, y, w, h);
			y += h + spacing;
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
