package com.sybase.ismp.ase.wizardbean.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * The input lines of a view in one column: labels on the left, fields beside them. In a scroll
 * pane it takes the width of the view and scrolls only up and down.
 */
public class SwingMultiInputPanel extends JPanel implements Scrollable
{
	public SwingMultiInputPanel(SwingGenericInputLine line)
	{
		this(new SwingGenericInputLine[] { line });
	}

	public SwingMultiInputPanel(SwingGenericInputLine[] lines)
	{
		super(new GridBagLayout());
		setBackground(UIConstants.SYB_BACKGROUND_COLOR);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < lines.length; i++)
		{
			c.gridy = i;
			c.gridx = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			add(lines[i].getLabel(), c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(lines[i].getInputArea(), c);
		}
		// Takes the height left over, so the lines stay at the top.
		c.gridy = lines.length;
		c.weighty = 1;
		JPanel rest = new JPanel();
		rest.setOpaque(false);
		add(rest, c);
	}

	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return 10;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return visibleRect.height;
	}

	public boolean getScrollableTracksViewportWidth()
	{
		return true;
	}

	public boolean getScrollableTracksViewportHeight()
	{
		return getParent() != null && getParent().getHeight() > getPreferredSize().height;
	}
}
