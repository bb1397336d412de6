package com.installshield.wizard.awt;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;

/**
 * A panel that draws its rows itself, with a vertical scroll bar on the right whose value is the
 * top row. Subclasses draw in draw, handle presses in mouseDown and say in getMaxTopRow how far
 * the rows can scroll. The scroll bar shows while the rows do not all fit, or always when the
 * constructor is given true.
 */
public abstract class AWTIconBase extends Panel implements AdjustmentListener {
	private Scrollbar vScrollbar = new Scrollbar(Scrollbar.VERTICAL);
	private boolean alwaysShowScrollbar;

	public AWTIconBase(boolean alwaysShowScrollbar) {
		super(new BorderLayout());
		this.alwaysShowScrollbar = alwaysShowScrollbar;
		add(vScrollbar, BorderLayout.EAST);
		vScrollbar.addAdjustmentListener(this);
		vScrollbar.setVisible(alwaysShowScrollbar);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
	}

	public Scrollbar getVScrollbar() {
		return vScrollbar;
	}

	/**
	 * Sets the scroll bar's range from getMaxTopRow: a maximum of 1 or less means every row fits.
	 */
	public void updateScrollbar() {
		if (setScrollbar())
			validate();
	}

	/**
	 * The range follows the size, so it is set again on every layout.
	 */
	public void doLayout() {
		setScrollbar();
		super.doLayout();
	}

	private boolean setScrollbar() {
		int max = getMaxTopRow();
		vScrollbar.setValues(Math.min(vScrollbar.getValue(), Math.max(0, max - 1)), 1, 0, Math.max(1, max));
		boolean show = alwaysShowScrollbar || max > 1;
		if (show == vScrollbar.isVisible())
			return false;
		vScrollbar.setVisible(show);
		return true;
	}

	/**
	 * Draws the rows again.
	 */
	public void update() {
		repaint();
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		draw(g);
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		onTopRowChanged(e.getValue());
	}

	public abstract void draw(Graphics g);

	protected abstract void onTopRowChanged(int topRow);

	protected abstract int getMaxTopRow();

	protected abstract boolean mouseDown(MouseEvent e, int x, int y);
}
