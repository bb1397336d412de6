package com.sybase.ismp.ase.wizardbean.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A question above one check box per item. Items are addressed by their text; an item the panel
 * was not given has no box, reads as not selected and ignores changes.
 */
public class MultiCheckboxInput extends JPanel
{
	private Hashtable _boxes = new Hashtable();

	public MultiCheckboxInput(String question, String[] items, boolean[] selected, char[] mnemonics, String[] toolTips)
	{
		super(new GridBagLayout());
		setBackground(UIConstants.SYB_BACKGROUND_COLOR);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);
		add(new JLabel(question), c);
		for (int i = 0; i < items.length; i++)
		{
			JCheckBox box = new JCheckBox(items[i], selected[i]);
			box.setMnemonic(mnemonics[i]);
			box.setToolTipText(toolTips[i]);
			box.setOpaque(false);
			_boxes.put(items[i], box);
			add(box, c);
		}
		c.weighty = 1;
		c.weightx = 1;
		JPanel rest = new JPanel();
		rest.setOpaque(false);
		add(rest, c);
	}

	/**
	 * Moves the item's box right by the given number of levels.
	 */
	public void setIndent(String item, int level)
	{
		JCheckBox box = getCheckBoxComponent(item);
		if (box != null)
			box.setBorder(BorderFactory.createEmptyBorder(0, 20 * level, 0, 0));
	}

	public void setEnabled(String item, boolean enabled)
	{
		JCheckBox box = getCheckBoxComponent(item);
		if (box != null)
			box.setEnabled(enabled);
	}

	public void setSelected(String item, boolean selected)
	{
		JCheckBox box = getCheckBoxComponent(item);
		if (box != null)
			box.setSelected(selected);
	}

	public boolean isSelected(String item)
	{
		JCheckBox box = getCheckBoxComponent(item);
		return box != null && box.isSelected();
	}

	/**
	 * The item's box, or null when the panel has no such item.
	 */
	public JCheckBox getCheckBoxComponent(String item)
	{
		return (JCheckBox)_boxes.get(item);
	}
}
